-- Stand-in backend: orders area (Orders.java): when an order was accepted and completed, and the
-- goods' cost price for the profit figures of the turnover tab.
ALTER TABLE TBL_DINGDAN ADD D_JDSJ TIMESTAMP;
ALTER TABLE TBL_DINGDAN ADD D_WCSJ TIMESTAMP;
ALTER TABLE TBL_CAIDAN ADD N_CBJ NUMBER(10,2) DEFAULT 0;

-- Starting data: the accepted and the completed order of Core.sql were handled when placed.
UPDATE TBL_DINGDAN SET D_JDSJ = D_SCSJ WHERE N_DDZTID IN ('9', '8');
UPDATE TBL_DINGDAN SET D_WCSJ = D_SCSJ WHERE N_DDZTID = '8';
UPDATE TBL_CAIDAN SET N_CBJ = 10 WHERE ID = 1;
UPDATE TBL_CAIDAN SET N_CBJ = 8 WHERE ID = 2;
UPDATE TBL_CAIDAN SET N_CBJ = 2 WHERE ID = 3;
