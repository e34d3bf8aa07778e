-- 本地字典库（SouBaoDB 第一次打开时执行）：省市区、商圈、商家类别与商家、菜品类别、离线下拉菜单。
-- 每条语句以分号结尾；以 -- 开头的行是注释。
-- 区划编码 8 位：省 PP000000，市 PPCC0000，区县 PPCCXX00，商圈在区县编码后两位编号。

create table INI_SHENG (N_SHENGID text primary key, V_SHENGNAME text not null);
create table INI_SHI (N_SHIID text primary key, V_SHINAME text not null, N_SHENGID text not null);
create table INI_XIAN (N_XIANID text primary key, V_XIANNAME text not null, N_SHIID text not null);
create table INI_SQ (N_SQID text primary key, V_SQNAME text not null, N_XIANID text not null, V_SZM text not null);

-- 按名称查编码用的视图（列名 code、name）
create view province as select N_SHENGID as code, V_SHENGNAME as name from INI_SHENG;
create view city as select N_SHIID as code, V_SHINAME as name, N_SHENGID as parent from INI_SHI;
create view district as select N_XIANID as code, V_XIANNAME as name, N_SHIID as parent from INI_XIAN;

insert into INI_SHENG values ('11000000', '北京市');
insert into INI_SHENG values ('13000000', '河北省');

insert into INI_SHI values ('11010000', '北京市', '11000000');
insert into INI_SHI values ('13010000', '石家庄市', '13000000');

insert into INI_XIAN values ('11010100', '东城区', '11010000');
insert into INI_XIAN values ('11010200', '西城区', '11010000');
insert into INI_XIAN values ('11010500', '朝阳区', '11010000');
insert into INI_XIAN values ('11010800', '海淀区', '11010000');
insert into INI_XIAN values ('13010200', '长安区', '13010000');
insert into INI_XIAN values ('13010400', '桥西区', '13010000');

insert into INI_SQ values ('11010101', '王府井', '11010100', 'W');
insert into INI_SQ values ('11010201', '西单', '11010200', 'X');
insert into INI_SQ values ('11010501', '三里屯', '11010500', 'S');
insert into INI_SQ values ('11010502', '国贸', '11010500', 'G');
insert into INI_SQ values ('11010801', '中关村', '11010800', 'Z');
insert into INI_SQ values ('11010802', '五道口', '11010800', 'W');
insert into INI_SQ values ('13010201', '北国商城', '13010200', 'B');

-- 商家类别（N_SORT 为显示顺序）
create table INI_SJLB (N_LBID integer primary key, V_LBNAME text not null, N_SORT integer not null);
insert into INI_SJLB values (1, '美食', 1);
insert into INI_SJLB values (2, '酒店', 2);
insert into INI_SJLB values (3, '购物', 3);
insert into INI_SJLB values (4, '休闲娱乐', 4);
insert into INI_SJLB values (5, '丽人', 5);
insert into INI_SJLB values (6, '生活服务', 6);

-- 商家：所在商圈和类别
create table TBL_SJ (N_SJID integer primary key, V_SJNAME text not null, N_SQID text not null, N_LBID integer not null);
insert into TBL_SJ values (1, '老北京炸酱面馆', '11010101', 1);
insert into TBL_SJ values (2, '王府井烤鸭店', '11010101', 1);
insert into TBL_SJ values (3, '西单大悦城', '11010201', 3);
insert into TBL_SJ values (4, '三里屯咖啡馆', '11010501', 1);
insert into TBL_SJ values (5, '国贸商务酒店', '11010502', 2);
insert into TBL_SJ values (6, '中关村书店', '11010801', 3);
insert into TBL_SJ values (7, '五道口美发', '11010802', 5);
insert into TBL_SJ values (8, '五道口火锅', '11010802', 1);

-- 菜品类别
create table TBL_DIC_CAITYPE (ID integer primary key, NAME text not null);
insert into TBL_DIC_CAITYPE values (1, '热菜');
insert into TBL_DIC_CAITYPE values (2, '凉菜');
insert into TBL_DIC_CAITYPE values (3, '主食');
insert into TBL_DIC_CAITYPE values (4, '汤羹');
insert into TBL_DIC_CAITYPE values (5, '饮品');

-- 蛋糕商品类别
create table TBL_DANGAO_SPLB (ID integer primary key, NAME text not null);
insert into TBL_DANGAO_SPLB values (1, '生日蛋糕');
insert into TBL_DANGAO_SPLB values (2, '面包');
insert into TBL_DANGAO_SPLB values (3, '甜点');

-- 离线下拉菜单：N_LISTFIELD 对应表单字段的 LISTFIELD；PARENT 为依赖字段选中的 PKID（空为不依赖）；
-- DEPT_ID 为空的行所有商家共用。
create table TBL_MENU (N_LISTFIELD integer not null, PKID text not null, FKVALUE text not null,
	PARENT text, DEPT_ID text, N_SORT integer not null);
-- 1368 商户类型
insert into TBL_MENU values (1368, '1', '企业', null, null, 1);
insert into TBL_MENU values (1368, '2', '个人', null, null, 2);
-- 115 商品类别
insert into TBL_MENU values (115, '1', '热菜', null, null, 1);
insert into TBL_MENU values (115, '2', '凉菜', null, null, 2);
insert into TBL_MENU values (115, '3', '主食', null, null, 3);
insert into TBL_MENU values (115, '4', '汤羹', null, null, 4);
insert into TBL_MENU values (115, '5', '饮品', null, null, 5);

-- 离线默认值：选中 N_OPID 表单里 N_FIELDID 字段的 PKID 后，把 ENAME 字段填为 VALUE（下拉显示 DOWNCNAMEVALUE）。
-- PARENT 为空的行不看依赖字段的值。
create table TBL_DEFAULTVALUE (N_OPID integer not null, N_FIELDID integer not null, PKID text not null,
	PARENT text, ENAME text not null, VALUE text, DOWNCNAMEVALUE text);
