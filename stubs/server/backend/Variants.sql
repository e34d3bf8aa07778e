-- Stand-in backend: the incubator records (Variants.java): projects (OP 101), team members (102),
-- investors (104), meetings (105), incubators (117), their forms in the form tables of Forms.sql,
-- and the meeting sign-ups.
CREATE TABLE TBL_CYXM (FID NUMBER PRIMARY KEY, DEPT_ID NUMBER, V_XMMC VARCHAR2(100), V_HY VARCHAR2(50),
  V_JD VARCHAR2(50), V_JS VARCHAR2(500), X_POINT VARCHAR2(30), Y_POINT VARCHAR2(30));
CREATE TABLE TBL_CYTDCY (N_CYID NUMBER PRIMARY KEY, DEPT_ID NUMBER, V_XM VARCHAR2(50), V_XB VARCHAR2(2), V_ZW VARCHAR2(50),
  V_JS VARCHAR2(500));
CREATE TABLE TBL_CYTZR (FID NUMBER PRIMARY KEY, DEPT_ID NUMBER, V_TZRMC VARCHAR2(100), V_TZLY VARCHAR2(100),
  V_JS VARCHAR2(500), X_POINT VARCHAR2(30), Y_POINT VARCHAR2(30));
CREATE TABLE TBL_CYHY (FID NUMBER PRIMARY KEY, DEPT_ID NUMBER, V_HYMC VARCHAR2(100), V_LX VARCHAR2(10), V_KSSJ VARCHAR2(30),
  V_JSSJ VARCHAR2(30), V_JS VARCHAR2(500), X_POINT VARCHAR2(30), Y_POINT VARCHAR2(30));
CREATE TABLE TBL_CYFHQB (FID NUMBER PRIMARY KEY, DEPT_ID NUMBER, V_FHQMC VARCHAR2(100), V_LX VARCHAR2(10), V_DZ VARCHAR2(200),
  V_MJ VARCHAR2(30), V_JS VARCHAR2(500), X_POINT VARCHAR2(30), Y_POINT VARCHAR2(30));

-- Sign-ups for meetings (N_HYBMZT 1 报名中, 2 agreed, 3 refused).
CREATE TABLE TBL_HYBM (N_HYBMID NUMBER PRIMARY KEY, N_HYID NUMBER, DEPT_ID VARCHAR2(20), N_HYBMZT VARCHAR2(10),
  D_BMSJ TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

INSERT INTO SYS_FORM VALUES (101, 'TBL_CYXM', '项目');
INSERT INTO SYS_FORM VALUES (102, 'TBL_CYTDCY', '团队成员');
INSERT INTO SYS_FORM VALUES (104, 'TBL_CYTZR', '投资人');
INSERT INTO SYS_FORM VALUES (105, 'TBL_CYHY', '会议');
INSERT INTO SYS_FORM VALUES (117, 'TBL_CYFHQB', '孵化器');

INSERT INTO SYS_FORMFIELD (OP_ID, N_ORDER, SEQID, ENAME, CNAME, DATATYPE, FIELD_ID, DOWNLISTTYPE, ISNULLABLE, LISTFIELD, SORT, TBLROW) VALUES
 (101, 1, '1', 'FID', '编号', 'NUMBER', '1010', '0', '1', '0', '1', '0'),
 (101, 2, '2', 'V_XMMC', '项目名称', 'VARCHAR2', '1011', '0', '0', '0', '2', '1'),
 (101, 3, '3', 'V_HY', '所属行业', 'VARCHAR2', '1012', '0', '1', '0', '3', '0'),
 (101, 4, '3', 'V_JD', '项目阶段', 'VARCHAR2', '1013', '0', '1', '0', '4', '0'),
 (101, 5, '3', 'V_JS', '项目介绍', 'VARCHAR2', '1014', '0', '1', '0', '5', '0'),
 (101, 6, '5', 'X_POINT', '经度', 'VARCHAR2', '1015', '0', '1', '0', '6', '0'),
 (101, 7, '6', 'Y_POINT', '纬度', 'VARCHAR2', '1016', '0', '1', '0', '7', '0'),
 (102, 1, '1', 'N_CYID', '编号', 'NUMBER', '1020', '0', '1', '0', '1', '0'),
 (102, 2, '2', 'V_XM', '姓名', 'VARCHAR2', '1021', '0', '0', '0', '2', '1'),
 (102, 3, '3', 'V_ZW', '职务', 'VARCHAR2', '1022', '0', '1', '0', '3', '0'),
 (102, 4, '3', 'V_JS', '个人介绍', 'VARCHAR2', '1023', '0', '1', '0', '4', '0'),
 (102, 5, '3', 'V_XB', '性别', 'VARCHAR2', '1024', '1', '0', '91', '5', '0'),
 (104, 1, '1', 'FID', '编号', 'NUMBER', '1040', '0', '1', '0', '1', '0'),
 (104, 2, '2', 'V_TZRMC', '投资人', 'VARCHAR2', '1041', '0', '0', '0', '2', '1'),
 (104, 3, '3', 'V_TZLY', '投资领域', 'VARCHAR2', '1042', '0', '1', '0', '3', '0'),
 (104, 4, '3', 'V_JS', '介绍', 'VARCHAR2', '1043', '0', '1', '0', '4', '0'),
 (104, 5, '5', 'X_POINT', '经度', 'VARCHAR2', '1044', '0', '1', '0', '5', '0'),
 (104, 6, '6', 'Y_POINT', '纬度', 'VARCHAR2', '1045', '0', '1', '0', '6', '0'),
 (105, 1, '1', 'FID', '编号', 'NUMBER', '1050', '0', '1', '0', '1', '0'),
 (105, 2, '2', 'V_HYMC', '会议名称', 'VARCHAR2', '1051', '0', '0', '0', '2', '1'),
 (105, 3, '3', 'V_KSSJ', '开始时间', 'VARCHAR2', '1052', '0', '1', '0', '3', '0'),
 (105, 4, '3', 'V_JSSJ', '结束时间', 'VARCHAR2', '1053', '0', '1', '0', '4', '0'),
 (105, 5, '3', 'V_JS', '会议介绍', 'VARCHAR2', '1054', '0', '1', '0', '5', '0'),
 (105, 6, '5', 'X_POINT', '经度', 'VARCHAR2', '1055', '0', '1', '0', '6', '0'),
 (105, 7, '6', 'Y_POINT', '纬度', 'VARCHAR2', '1056', '0', '1', '0', '7', '0'),
 (105, 8, '3', 'V_LX', '会议类型', 'VARCHAR2', '1057', '1', '0', '1057', '8', '0'),
 (117, 1, '1', 'FID', '编号', 'NUMBER', '1170', '0', '1', '0', '1', '0'),
 (117, 2, '2', 'V_FHQMC', '孵化器名称', 'VARCHAR2', '1171', '0', '0', '0', '2', '1'),
 (117, 3, '3', 'V_DZ', '地址', 'VARCHAR2', '1172', '0', '1', '0', '3', '0'),
 (117, 4, '3', 'V_MJ', '面积', 'VARCHAR2', '1173', '0', '1', '0', '4', '0'),
 (117, 5, '3', 'V_JS', '孵化器介绍', 'VARCHAR2', '1174', '0', '1', '0', '5', '0'),
 (117, 6, '5', 'X_POINT', '经度', 'VARCHAR2', '1175', '0', '1', '0', '6', '0'),
 (117, 7, '6', 'Y_POINT', '纬度', 'VARCHAR2', '1176', '0', '1', '0', '7', '0'),
 (117, 8, '3', 'V_LX', '孵化器类型', 'VARCHAR2', '1177', '1', '0', '1177', '8', '0');

-- Starting data: shop 100's project, two team members, two meetings, two incubators; investor 24
-- (MainHuiYi opens it) belongs to another dept. Dept 100 asked investor 24 for a talk, dept 200
-- asked for project 501 and signed up for meeting 521.
-- Dropdowns: industry of a project or investor (1012), meeting type (1057), incubator type (1177);
-- the add form saves only once a dropdown is chosen.
UPDATE SYS_FORMFIELD SET DOWNLISTTYPE = '1', LISTFIELD = '1012' WHERE OP_ID IN (101, 104) AND SEQID = '3' AND N_ORDER = 3;
INSERT INTO SYS_DOWNLIST VALUES (1012, '1', '餐饮', NULL, 1), (1012, '2', '互联网', NULL, 2), (1012, '3', '教育', NULL, 3),
 (1057, '1', '路演', NULL, 1), (1057, '2', '沙龙', NULL, 2), (1177, '1', '综合', NULL, 1), (1177, '2', '科技', NULL, 2);

-- A member's current points (消费统计).
ALTER TABLE TBL_USER ADD N_DQJF NUMBER DEFAULT 0;

INSERT INTO TBL_DEPT (N_DEPTID, V_DEPTNAME) VALUES (200, '创客空间');
INSERT INTO TBL_CYXM VALUES (501, 100, '智慧餐厅', '1', '天使轮', '扫码点餐系统', '116.40', '39.91');
INSERT INTO TBL_CYTDCY VALUES (511, 100, '李明', '1', '技术总监', '十年研发经验'), (512, 100, '王芳', '2', '运营经理', '擅长市场');
INSERT INTO TBL_CYTZR VALUES (24, 200, '赵投资', '2', '天使投资人', '116.41', '39.92');
INSERT INTO TBL_CYHY VALUES (521, 100, '创业路演', '1', '2026-12-20', '2026-12-21', '年度路演', '116.40', '39.91'),
 (522, 100, '投资沙龙', '2', '2026-12-25', '2026-12-25', '小型沙龙', '116.42', '39.93');
INSERT INTO TBL_CYFHQB VALUES (531, 100, '东城孵化器', '1', '东城区1号', '2000', '联合办公', '116.40', '39.91'),
 (532, 100, '西城孵化器', '2', '西城区2号', '1500', '创业服务', '116.36', '39.91');
INSERT INTO TBL_YUETAN (N_YTID, N_OPID, V_FID, DEPT_ID, V_NR, N_YTZTID) VALUES (541, '101', '501', '200', '想了解项目', '1');
INSERT INTO TBL_HYBM (N_HYBMID, N_HYID, DEPT_ID, N_HYBMZT) VALUES (551, 521, '200', '1');
