-- Stand-in backend: starting data. Shop owner "shop01" / "123456" signs in.
INSERT INTO SYS_CONFIG VALUES ('oracle', '3', 'SOUBAODITU_o2oljxsj');

INSERT INTO TBL_DEPT VALUES (100, '绿箭侠一号店');

INSERT INTO TBL_USER (N_USERID, V_USERNAME, V_PASSWORD, V_REALNAME, N_DEPTID, N_ROLEID, N_CLAIM, V_EXTENSIONID)
VALUES (1, 'shop01', '123456', '张店长', 100, '3', '1', '601');
