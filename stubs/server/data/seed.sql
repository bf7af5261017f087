-- Stand-in backend for the app's tests and start (not the real server): the seed loaded after
-- schema.sql at every StubServer.reset(). Every password is 123456.

INSERT INTO company (company_id, company_name, company_addr, company_tel, company_email, company_desc)
	VALUES (1, '示例科技有限公司', '示例市示例路1号', '010-12345678', 'office@server.example', '示例公司');

INSERT INTO department (department_id, department_name, company_id) VALUES (1, '总经办', 1);
INSERT INTO department (department_id, department_name, company_id) VALUES (2, '销售部', 1);
INSERT INTO department (department_id, department_name, company_id) VALUES (3, '技术部', 1);

INSERT INTO worker (worker_id, login_name, password, name, sex, post, post_type, level, worker_state, tel, email, worker_desc, att_department_id, company_id, is_departure)
	VALUES (1, 'zhangsan', '123456', '张三', 31, '总经理', 1, 3, 1, '13800000001', 'zhangsan@server.example', '', 1, 1, 1);
INSERT INTO worker (worker_id, login_name, password, name, sex, post, post_type, level, worker_state, tel, email, worker_desc, att_department_id, company_id, is_departure)
	VALUES (2, 'lisi', '123456', '李四', 32, '销售经理', 2, 2, 1, '13800000002', 'lisi@server.example', '', 2, 1, 1);
INSERT INTO worker (worker_id, login_name, password, name, sex, post, post_type, level, worker_state, tel, email, worker_desc, att_department_id, company_id, is_departure)
	VALUES (3, 'wangwu', '123456', '王五', 31, '销售代表', 2, 1, 1, '13800000003', 'wangwu@server.example', '', 2, 1, 1);
INSERT INTO worker (worker_id, login_name, password, name, sex, post, post_type, level, worker_state, tel, email, worker_desc, att_department_id, company_id, is_departure)
	VALUES (4, 'zhaoliu', '123456', '赵六', 32, '工程师', 1, 1, 1, '13800000004', 'zhaoliu@server.example', '', 3, 1, 1);
INSERT INTO worker (worker_id, login_name, password, name, sex, post, post_type, level, worker_state, tel, email, worker_desc, att_department_id, company_id, is_departure)
	VALUES (5, 'sunqi', '123456', '孙七', 31, '工程师', 1, 1, 1, '13800000005', 'sunqi@server.example', '', 3, 1, 1);
ALTER TABLE worker ALTER COLUMN worker_id RESTART WITH 6;
ALTER TABLE department ALTER COLUMN department_id RESTART WITH 4;

-- This year's sales plans of the two sales people.
INSERT INTO sales_plan (sales_worker_id, sales_year, sales_plan_month1, sales_plan_month2, sales_plan_month3, sales_plan_month4, sales_plan_month5, sales_plan_month6, sales_plan_month7, sales_plan_month8, sales_plan_month9, sales_plan_month10, sales_plan_month11, sales_plan_month12)
	VALUES (2, YEAR(CURRENT_DATE), 100, 100, 120, 120, 150, 150, 150, 150, 120, 120, 100, 100);
INSERT INTO sales_plan (sales_worker_id, sales_year, sales_plan_month1, sales_plan_month2, sales_plan_month3, sales_plan_month4, sales_plan_month5, sales_plan_month6, sales_plan_month7, sales_plan_month8, sales_plan_month9, sales_plan_month10, sales_plan_month11, sales_plan_month12)
	VALUES (3, YEAR(CURRENT_DATE), 80, 80, 90, 90, 100, 100, 100, 100, 90, 90, 80, 80);

-- Their monthly expected (feat) and real amounts: 李四 120 and 60 a month, 王五 70 and 90.
UPDATE sales_plan SET sales_real_month1=60, sales_real_month2=60, sales_real_month3=60, sales_real_month4=60, sales_real_month5=60, sales_real_month6=60, sales_real_month7=60, sales_real_month8=60, sales_real_month9=60, sales_real_month10=60, sales_real_month11=60, sales_real_month12=60,
	sales_feat_month1=120, sales_feat_month2=120, sales_feat_month3=120, sales_feat_month4=120, sales_feat_month5=120, sales_feat_month6=120, sales_feat_month7=120, sales_feat_month8=120, sales_feat_month9=120, sales_feat_month10=120, sales_feat_month11=120, sales_feat_month12=120
	WHERE sales_worker_id=2;
UPDATE sales_plan SET sales_real_month1=90, sales_real_month2=90, sales_real_month3=90, sales_real_month4=90, sales_real_month5=90, sales_real_month6=90, sales_real_month7=90, sales_real_month8=90, sales_real_month9=90, sales_real_month10=90, sales_real_month11=90, sales_real_month12=90,
	sales_feat_month1=70, sales_feat_month2=70, sales_feat_month3=70, sales_feat_month4=70, sales_feat_month5=70, sales_feat_month6=70, sales_feat_month7=70, sales_feat_month8=70, sales_feat_month9=70, sales_feat_month10=70, sales_feat_month11=70, sales_feat_month12=70
	WHERE sales_worker_id=3;

-- Schedules, read by the main screens' counters (led by, joined by, abnormal = state 4 or 5) and
-- listed as milestones on the REST side.
INSERT INTO schedule (company_id, schedule_state, schedule_type, schedule_time, schedule_title, schedule_content, schedule_start_time, schedule_end_time, schedule_leader_uid, schedule_add_uid, department_injoy_ids, worker_injoy_ids)
	VALUES (1, 2, 1, '2024-01-05 09:00:00', '季度销售推进', '完成本季度销售目标', '2024-01-05 09:00:00', '2024-03-31 18:00:00', '1', '1', '2', '2;3');
INSERT INTO schedule (company_id, schedule_state, schedule_type, schedule_time, schedule_title, schedule_content, schedule_start_time, schedule_end_time, schedule_leader_uid, schedule_add_uid, department_injoy_ids, worker_injoy_ids)
	VALUES (1, 4, 1, '2024-02-01 09:00:00', '新产品研发', '样机延期交付', '2024-02-01 09:00:00', '2024-06-30 18:00:00', '1', '4', '3', '1;4;5');
INSERT INTO schedule (company_id, schedule_state, schedule_type, schedule_time, schedule_title, schedule_content, schedule_start_time, schedule_end_time, schedule_leader_uid, schedule_add_uid, department_injoy_ids, worker_injoy_ids)
	VALUES (1, 1, 1, '2024-03-01 09:00:00', '客户回访', '回访重点客户', '2024-03-01 09:00:00', '2024-03-15 18:00:00', '2', '2', '2', '1;2;3');
