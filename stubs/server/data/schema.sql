-- Stand-in backend for the app's tests and start (not the real server): the tables and columns
-- that the app's SQL and its bare-array parsers name. Built in an in-memory H2 database
-- (MODE=MySQL) at every StubServer.reset(), then filled from seed.sql.

CREATE TABLE company (
	company_id INT PRIMARY KEY,
	company_name VARCHAR(100) NOT NULL DEFAULT '',
	company_addr VARCHAR(200) NOT NULL DEFAULT '',
	company_tel VARCHAR(50) NOT NULL DEFAULT '',
	company_email VARCHAR(100) NOT NULL DEFAULT '',
	company_desc VARCHAR(500) NOT NULL DEFAULT ''
);

CREATE TABLE department (
	department_id INT AUTO_INCREMENT PRIMARY KEY,
	department_name VARCHAR(100) NOT NULL DEFAULT '',
	company_id INT NOT NULL
);

-- is_departure=1 marks an active worker (the app's SQL filters on it); worker_state 1..5 is
-- 上班/请假/外出/出差/放假 on the REST side; sex 32 is a woman.
CREATE TABLE worker (
	worker_id INT AUTO_INCREMENT PRIMARY KEY,
	login_name VARCHAR(50) NOT NULL UNIQUE,
	password VARCHAR(100) NOT NULL DEFAULT '',
	name VARCHAR(50) NOT NULL DEFAULT '',
	sex INT NOT NULL DEFAULT 31,
	post VARCHAR(100) NOT NULL DEFAULT '',
	post_type INT NOT NULL DEFAULT 1,
	level INT NOT NULL DEFAULT 1,
	worker_state INT NOT NULL DEFAULT 1,
	tel VARCHAR(50) NOT NULL DEFAULT '',
	email VARCHAR(100) NOT NULL DEFAULT '',
	worker_desc VARCHAR(500) NOT NULL DEFAULT '',
	head VARCHAR(500) NOT NULL DEFAULT '',
	att_department_id INT NOT NULL,
	company_id INT NOT NULL,
	is_departure INT NOT NULL DEFAULT 1
);

CREATE TABLE sales_plan (
	sales_plan_id INT AUTO_INCREMENT PRIMARY KEY,
	sales_worker_id INT NOT NULL,
	sales_year INT NOT NULL,
	sales_plan_month1 INT NOT NULL DEFAULT 0, sales_plan_month2 INT NOT NULL DEFAULT 0,
	sales_plan_month3 INT NOT NULL DEFAULT 0, sales_plan_month4 INT NOT NULL DEFAULT 0,
	sales_plan_month5 INT NOT NULL DEFAULT 0, sales_plan_month6 INT NOT NULL DEFAULT 0,
	sales_plan_month7 INT NOT NULL DEFAULT 0, sales_plan_month8 INT NOT NULL DEFAULT 0,
	sales_plan_month9 INT NOT NULL DEFAULT 0, sales_plan_month10 INT NOT NULL DEFAULT 0,
	sales_plan_month11 INT NOT NULL DEFAULT 0, sales_plan_month12 INT NOT NULL DEFAULT 0,
	sales_real_month1 INT NOT NULL DEFAULT 0, sales_real_month2 INT NOT NULL DEFAULT 0,
	sales_real_month3 INT NOT NULL DEFAULT 0, sales_real_month4 INT NOT NULL DEFAULT 0,
	sales_real_month5 INT NOT NULL DEFAULT 0, sales_real_month6 INT NOT NULL DEFAULT 0,
	sales_real_month7 INT NOT NULL DEFAULT 0, sales_real_month8 INT NOT NULL DEFAULT 0,
	sales_real_month9 INT NOT NULL DEFAULT 0, sales_real_month10 INT NOT NULL DEFAULT 0,
	sales_real_month11 INT NOT NULL DEFAULT 0, sales_real_month12 INT NOT NULL DEFAULT 0,
	sales_feat_month1 INT NOT NULL DEFAULT 0, sales_feat_month2 INT NOT NULL DEFAULT 0,
	sales_feat_month3 INT NOT NULL DEFAULT 0, sales_feat_month4 INT NOT NULL DEFAULT 0,
	sales_feat_month5 INT NOT NULL DEFAULT 0, sales_feat_month6 INT NOT NULL DEFAULT 0,
	sales_feat_month7 INT NOT NULL DEFAULT 0, sales_feat_month8 INT NOT NULL DEFAULT 0,
	sales_feat_month9 INT NOT NULL DEFAULT 0, sales_feat_month10 INT NOT NULL DEFAULT 0,
	sales_feat_month11 INT NOT NULL DEFAULT 0, sales_feat_month12 INT NOT NULL DEFAULT 0,
	sales_real_add INT NOT NULL DEFAULT 0,
	sales_feat_add INT NOT NULL DEFAULT 0,
	sales_real_timestamp VARCHAR(20) NOT NULL DEFAULT '',
	sales_feat_timestamp VARCHAR(20) NOT NULL DEFAULT ''
);

-- Read by parseInjoyScheduleInfoList (the main screens' schedule counters); the REST milestones are
-- these rows too. schedule_leader_uid / schedule_add_uid hold worker ids as text; *_injoy_ids are
-- ';'-separated.
CREATE TABLE schedule (
	schedule_id INT AUTO_INCREMENT PRIMARY KEY,
	company_id INT NOT NULL DEFAULT 1,
	schedule_state INT NOT NULL DEFAULT 1,
	schedule_type INT NOT NULL DEFAULT 1,
	schedule_alert_time1 INT NOT NULL DEFAULT 0,
	schedule_alert_time2 INT NOT NULL DEFAULT 0,
	schedule_abnormal_time INT NOT NULL DEFAULT 0,
	schedule_time VARCHAR(20) NOT NULL DEFAULT '',
	schedule_title VARCHAR(200) NOT NULL DEFAULT '',
	schedule_content VARCHAR(2000) NOT NULL DEFAULT '',
	schedule_process VARCHAR(20) NOT NULL DEFAULT '0',
	schedule_start_time VARCHAR(20) NOT NULL DEFAULT '',
	schedule_end_time VARCHAR(20) NOT NULL DEFAULT '',
	schedule_comment_time VARCHAR(20) NOT NULL DEFAULT '',
	agreement_id VARCHAR(20) NOT NULL DEFAULT '',
	schedule_leader_uid VARCHAR(20) NOT NULL DEFAULT '',
	schedule_add_uid VARCHAR(20) NOT NULL DEFAULT '',
	department_injoy_ids VARCHAR(200) NOT NULL DEFAULT '',
	worker_injoy_ids VARCHAR(200) NOT NULL DEFAULT ''
);
