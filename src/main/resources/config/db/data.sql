-- 初始数据（可重复执行）；密码为 DigestUtils.MD5Encode 的结果
-- 主站点用户：super/super123（超级管理员），zhangsan/123456（普通用户）
MERGE INTO SYS_USER (ID, LOGIN_NAME, USER_NAME, PASSWORD, USER_TYPE) KEY (ID) VALUES
	('U0001', 'super', '超级管理员', 'f35364bc808b079853de5a1e343e7159', 9),
	('U0002', 'zhangsan', '张三', 'e10adc3949ba59abbe56e057f20f883e', 0);

-- 管理员：super/admin123
MERGE INTO SYS_ADMIN_USER (ID, PARENT_ID, LOGIN_NAME, USER_NAME, PASSWORD, USER_LEVEL, USER_TYPE, AGENT_QUOTA, USER_QUOTA) KEY (ID) VALUES
	('A0001', NULL, 'super', '系统管理员', '0192023a7bbd73250516f069df18b500', 1, 9, 100, 1000);

-- 子系统 demo（无独立登录页），其用户 demo/123456 属于主站点账号 U0002
MERGE INTO SYS_SUB_SYS (SUB_SYS_TAG, SUB_SYS_NAME, REDIRECT_LOGIN, LOGIN_URL, USE_STORE, INDEX_URL) KEY (SUB_SYS_TAG) VALUES
	('demo', '演示子系统', FALSE, NULL, FALSE, '/subsys/index.htm?subSysTag=demo');
MERGE INTO SYS_SUB_SYS_USER (ID, BELONG_ACC_UUID, SUB_SYS_TAG, REF_ID, LOGIN_NAME, USER_NAME, PASSWORD, REGISTER_DATE) KEY (ID) VALUES
	('S0001', 'U0002', 'demo', 'R01', 'demo', '演示用户', 'e10adc3949ba59abbe56e057f20f883e', TIMESTAMP '2026-01-01 00:00:00');

-- 菜单：主站点（CUBE）的应用菜单与系统菜单，管理站点（manager），子系统（demo）
MERGE INTO SYS_MENU (ID, PARENT_ID, MENU_TEXT, MENU_TYPE, URL, ORDER_NO, LEAF, SUBJECT) KEY (ID) VALUES
	('M100', NULL, '门户', 'APP_MENU', '/portal.htm', 1, TRUE, 'CUBE'),
	('M110', NULL, '修改密码', 'APP_MENU', '/sys/modifyPwd.htm', 2, TRUE, 'CUBE'),
	('M120', NULL, '切换用户', 'APP_MENU', '/sys/switchLogin.htm', 3, TRUE, 'CUBE'),
	('M130', NULL, '切换子系统用户', 'APP_MENU', '/sys/subsys/switchLogin.htm', 4, TRUE, 'CUBE'),
	('M200', NULL, '缓存管理', 'SYS_MENU', '/sys/cacheMgr.htm', 1, TRUE, 'CUBE'),
	('M210', NULL, '部门维护', 'SYS_MENU', '/sys/deptMaintain.htm', 2, TRUE, 'CUBE'),
	('M220', NULL, '菜单维护', 'SYS_MENU', '/sys/menuMaintain.htm', 3, TRUE, 'CUBE'),
	('M230', NULL, '角色管理', 'SYS_MENU', '/sys/roleMgr.htm', 4, TRUE, 'CUBE'),
	('M240', NULL, '员工维护', 'SYS_MENU', '/sys/staffMaintain.htm', 5, TRUE, 'CUBE'),
	('M900', NULL, '门户', 'APP_MENU', '/manager/portal.htm', 1, TRUE, 'manager'),
	('M910', NULL, '修改密码', 'SYS_MENU', '/manager/modifyPwd.htm', 1, TRUE, 'manager'),
	('M920', NULL, '切换管理员', 'SYS_MENU', '/manager/switchLogin.htm', 2, TRUE, 'manager'),
	('M800', NULL, '门户', 'APP_MENU', '/subsys/portal.htm?subSysTag=demo', 1, TRUE, 'demo'),
	('M810', NULL, '修改密码', 'APP_MENU', '/subsys/modifySubPwd.htm?subSysTag=demo', 2, TRUE, 'demo');
MERGE INTO SYS_USER_MENU (USER_ID, MENU_ID) KEY (USER_ID, MENU_ID) VALUES
	('U0002', 'M100'), ('U0002', 'M110'), ('U0002', 'M210'),
	('U0001', 'M100'), ('U0001', 'M110'), ('U0001', 'M120'), ('U0001', 'M130');
MERGE INTO SYS_ADMIN_MENU (USER_ID, MENU_ID) KEY (USER_ID, MENU_ID) VALUES
	('A0001', 'M900'), ('A0001', 'M910'), ('A0001', 'M920');
MERGE INTO SYS_SUB_SYS_USER_MENU (USER_ID, MENU_ID) KEY (USER_ID, MENU_ID) VALUES
	('S0001', 'M800'), ('S0001', 'M810');

-- 字典：subject SYS 下的用户类型与菜单类型
MERGE INTO SYS_DICT (SUBJECT, P_DICT_KEY, P_DICT_VALUE, DICT_KEY, DICT_VALUE, ORDER_NO) KEY (SUBJECT, P_DICT_KEY, DICT_KEY) VALUES
	('SYS', 'userType', '用户类型', '0', '普通用户', 1),
	('SYS', 'userType', '用户类型', '1', '主级代理', 2),
	('SYS', 'userType', '用户类型', '2', '二级代理', 3),
	('SYS', 'userType', '用户类型', '8', '管理员', 4),
	('SYS', 'userType', '用户类型', '9', '超级管理员', 5),
	('SYS', 'menuType', '菜单类型', 'APP_MENU', '应用菜单', 1),
	('SYS', 'menuType', '菜单类型', 'SYS_MENU', '系统菜单', 2);

MERGE INTO SYS_PARAM (PARAM_KEY, PARAM_NAME, PARAM_VALUE) KEY (PARAM_KEY) VALUES
	('sys.title', '系统名称', 'Cube 管理平台');

MERGE INTO SYS_BULLETIN (ID, TITLE, CONTENT, VALID_FROM, VALID_TO) KEY (ID) VALUES
	('B001', '欢迎使用 Cube 管理平台', '系统已上线。', TIMESTAMP '2020-01-01 00:00:00', TIMESTAMP '2099-12-31 23:59:59'),
	('B002', '旧版停用通知', '旧版已于2020年底停用。', TIMESTAMP '2020-01-01 00:00:00', TIMESTAMP '2020-12-31 23:59:59');

MERGE INTO SYS_SHORTCUT (ID, LINK_OWNER, LINK_TEXT, LINK_URL, LINK_TARGET, ORDER_NO) KEY (ID) VALUES
	('K001', 'zhangsan', '修改密码', '/sys/modifyPwd.htm', 'main', 1),
	('K002', 'zhangsan', '部门维护', '/sys/deptMaintain.htm', 'main', 2),
	('K003', 'super', '缓存管理', '/sys/cacheMgr.htm', 'main', 1);
MERGE INTO SYS_ADMIN_SHORTCUT (ID, LINK_OWNER, LINK_TEXT, LINK_URL, LINK_TARGET, ORDER_NO) KEY (ID) VALUES
	('K901', 'A0001', '修改密码', '/manager/modifyPwd.htm', 'main', 1);
MERGE INTO SYS_SUB_SYS_SHORTCUT (ID, SUB_SYS_TAG, LINK_OWNER, LINK_TEXT, LINK_URL, LINK_TARGET, ORDER_NO) KEY (ID) VALUES
	('K801', 'demo', 'S0001', '修改密码', '/subsys/modifySubPwd.htm?subSysTag=demo', 'main', 1);

MERGE INTO SYS_DEPT (ID, DEPT_CODE, DEPT_NAME, PARENT_ID, DEPT_PATH, ORDER_NO) KEY (ID) VALUES
	('D0001', 'HQ', '总部', NULL, '/D0001/', 1);

MERGE INTO SYS_DATA_SYNC (DATA_KEY, DATA_TYPE, LAST_UPDATER, LAST_UPDATE_TIME) KEY (DATA_KEY) VALUES
	('sysParam', 'CACHE', 'server-1', TIMESTAMP '2020-01-01 00:00:00');

-- BaseService.querySeqNextval 的序列（只在不存在时建立，已分配的值不回退）
INSERT INTO SYS_SEQUENCE (SEQ_NAME, MAX_ID)
	SELECT 'SEQ_KEY_SYS_USER_ID', 1000 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM SYS_SEQUENCE WHERE SEQ_NAME = 'SEQ_KEY_SYS_USER_ID');
