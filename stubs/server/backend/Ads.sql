-- Stand-in backend: starting data of the ads, coupons and review screens (Ads.java). A second
-- merchant (dept 300, ids in the 300s) waits for review: its shop, its enterprise and a shop ad;
-- a shop of another city (dept 301, 石家庄) waits too.
INSERT INTO TBL_MEISHI (FID, DEPT_ID, USER_ID, FNAME, V_DIZHI, V_LXDH, X_POINT, Y_POINT, N_SHENG, N_SHI, N_XIAN,
  V_YYSJ, N_SHZT, N_SFYX, D_SQSJ)
VALUES (300, 300, 300, '王府井小吃店', '北京市东城区王府井大街20号', '010-66660300', '116.410', '39.914', '11000000',
  '11010000', '11010100', '9:00-21:00', '0', '1', TIMESTAMP '2026-03-02 10:30:00');
INSERT INTO TBL_MEISHI (FID, DEPT_ID, USER_ID, FNAME, V_DIZHI, V_LXDH, X_POINT, Y_POINT, N_SHENG, N_SHI, N_XIAN,
  V_YYSJ, N_SHZT, N_SFYX, D_SQSJ)
VALUES (301, 301, 301, '北国商城面馆', '石家庄市长安区中山东路188号', '0311-86660301', '114.521', '38.048', '13000000',
  '13010000', '13010200', '9:00-21:00', '0', '1', TIMESTAMP '2026-03-01 09:00:00');

INSERT INTO INI_SJSQ_QY (N_QYID, DEPT_ID, USER_ID, V_QYMC, V_QYMCJP, V_CYDZ, V_LXDH, V_JYFW, D_SQSJ, N_SQZTID)
VALUES (302, 300, 300, '王府井小吃有限公司', 'wfjxc', '北京市东城区王府井大街20号', '010-66660300', '小吃、饮品',
  TIMESTAMP '2026-03-02 10:00:00', '等待审核');

INSERT INTO TBL_AE (N_PICID, DEPT_ID, N_ADDRESS_TYPE, V_ADDRESSID, D_START, D_END, N_CANUSE, N_ORDER)
VALUES (300, 300, '1', '300', '2026-04-01 00:00:00', '2099-12-31 00:00:00', '0', 0);
