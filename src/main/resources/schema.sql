CREATE TABLE t_user (id BIGINT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(64) UNIQUE, password VARCHAR(64));
CREATE TABLE t_employee (id BIGINT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(64), surname1 VARCHAR(64), surname2 VARCHAR(64),
	cost_center VARCHAR(32), emp_id VARCHAR(32), emp_ext_id VARCHAR(32), user_id BIGINT);
CREATE TABLE t_time_report (id BIGINT AUTO_INCREMENT PRIMARY KEY, hours DOUBLE PRECISION, bus_unit VARCHAR(64), bus_org VARCHAR(64),
	project VARCHAR(128), wbs VARCHAR(64), comments VARCHAR(255), date DATE, year INT, month INT, day INT, week INT, status INT,
	creator BIGINT, creation_time TIMESTAMP, last_modified TIMESTAMP, last_modified_by BIGINT);
CREATE TABLE t_list (id BIGINT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(64), value VARCHAR(255));
CREATE TABLE t_list_elm (id BIGINT AUTO_INCREMENT PRIMARY KEY, list_id BIGINT, name VARCHAR(64), value VARCHAR(255));

INSERT INTO t_user (name, password) VALUES ('ana', 'ana123');
INSERT INTO t_employee (name, surname1, surname2, cost_center, emp_id, emp_ext_id, user_id)
	VALUES ('Ana', 'Garcia', 'Lopez', 'CC100', '1001', 'X1001', 1);
INSERT INTO t_list (name, value) VALUES ('bus_region', 'Organizations'), ('bus_unit', 'Business units');
INSERT INTO t_list_elm (list_id, name, value) VALUES (1, 'Europe', 'EU'), (1, 'Americas', 'AM'), (1, 'Asia Pacific', 'AP'),
	(2, 'Consulting', 'CON'), (2, 'Support', 'SUP'), (2, 'Training', 'TRN');
