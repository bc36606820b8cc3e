-- Stand-in for the attendance app's server (the real server can't be had): its tables.
-- Only what the request keys read and write; names follow the app's own SQL where it has any.

CREATE TABLE departments (id INT PRIMARY KEY, name VARCHAR(100) NOT NULL);
CREATE TABLE academic_year (id INT PRIMARY KEY, name VARCHAR(20) NOT NULL, start_date DATE NOT NULL,
  end_date DATE NOT NULL, is_current INT DEFAULT 0 NOT NULL);
CREATE TABLE users (id INT PRIMARY KEY, login VARCHAR(50) NOT NULL UNIQUE, password VARCHAR(100) NOT NULL,
  name VARCHAR(100) NOT NULL, department_id INT REFERENCES departments(id));
CREATE TABLE classes (id INT PRIMARY KEY, name VARCHAR(100) NOT NULL, department_id INT REFERENCES departments(id),
  academic_year_id INT REFERENCES academic_year(id));
CREATE TABLE subjects (id INT PRIMARY KEY, name VARCHAR(100) NOT NULL, code VARCHAR(20) NOT NULL,
  is_optional_subject CHAR(1) DEFAULT '0' NOT NULL, is_second_language CHAR(1) DEFAULT '0' NOT NULL,
  is_theory_practical CHAR(1) DEFAULT 'T' NOT NULL, subject_code_group_id INT, subject_group_name VARCHAR(100));
CREATE TABLE periods (id INT PRIMARY KEY, class_id INT NOT NULL REFERENCES classes(id), period_name VARCHAR(20) NOT NULL,
  start_time TIME NOT NULL, end_time TIME NOT NULL, total_hours VARCHAR(10) NOT NULL);
CREATE TABLE attendance_types (id INT PRIMARY KEY, name VARCHAR(50) NOT NULL);
CREATE TABLE activities (id INT PRIMARY KEY, name VARCHAR(100) NOT NULL,
  attendance_type_id INT NOT NULL REFERENCES attendance_types(id));
CREATE TABLE batches (id INT PRIMARY KEY, batch_name VARCHAR(50) NOT NULL, code VARCHAR(20) NOT NULL,
  class_id INT NOT NULL REFERENCES classes(id), subject_id INT NOT NULL REFERENCES subjects(id));
CREATE TABLE timetable (id INT AUTO_INCREMENT PRIMARY KEY, user_id INT NOT NULL REFERENCES users(id),
  class_id INT NOT NULL REFERENCES classes(id), period_id INT NOT NULL REFERENCES periods(id),
  weekday VARCHAR(10) NOT NULL, subject_id INT REFERENCES subjects(id), batch_id INT REFERENCES batches(id),
  activity_id INT REFERENCES activities(id), attendance_type_id INT NOT NULL REFERENCES attendance_types(id),
  room_no VARCHAR(20));
CREATE TABLE students (id INT PRIMARY KEY, register_no VARCHAR(20) NOT NULL, first_name VARCHAR(100) NOT NULL,
  class_id INT NOT NULL REFERENCES classes(id));
-- enrolment in optional and second-language subjects
CREATE TABLE student_subjects (student_id INT REFERENCES students(id), subject_id INT REFERENCES subjects(id),
  PRIMARY KEY (student_id, subject_id));
CREATE TABLE batch_students (batch_id INT REFERENCES batches(id), student_id INT REFERENCES students(id),
  PRIMARY KEY (batch_id, student_id));
-- an activity with rows here is limited to these students; one without rows takes the whole class
CREATE TABLE activity_students (activity_id INT REFERENCES activities(id), student_id INT REFERENCES students(id),
  PRIMARY KEY (activity_id, student_id));
-- kind: 'leave' or 'cocurricular'; period_id NULL = every period of the day
CREATE TABLE leaves (id INT AUTO_INCREMENT PRIMARY KEY, student_id INT NOT NULL REFERENCES students(id),
  from_date DATE NOT NULL, to_date DATE NOT NULL, period_id INT REFERENCES periods(id), kind VARCHAR(20) NOT NULL,
  approved INT DEFAULT 0 NOT NULL);

-- open electives (certificate courses) and interdisciplinary schedules
CREATE TABLE cert_course (cert_course_id INT PRIMARY KEY, subject_id INT NOT NULL REFERENCES subjects(id),
  name VARCHAR(100) NOT NULL, user_id INT NOT NULL REFERENCES users(id), total_hours VARCHAR(10) NOT NULL,
  start_time TIME NOT NULL, end_time TIME NOT NULL);
CREATE TABLE cert_course_students (cert_course_id INT REFERENCES cert_course(cert_course_id),
  student_id INT REFERENCES students(id), PRIMARY KEY (cert_course_id, student_id));
CREATE TABLE intr_schedule (id INT PRIMARY KEY, subject_id INT NOT NULL REFERENCES subjects(id),
  batch_name VARCHAR(50) NOT NULL, user_id INT NOT NULL REFERENCES users(id), start_time TIME NOT NULL,
  end_time TIME NOT NULL);
CREATE TABLE schedule_students (schedule_id INT REFERENCES intr_schedule(id), student_id INT REFERENCES students(id),
  PRIMARY KEY (schedule_id, student_id));

-- attendance sent by the app (newGetAttId)
CREATE TABLE attendance (id INT AUTO_INCREMENT PRIMARY KEY, subject_id INT REFERENCES subjects(id),
  attendance_date DATE NOT NULL, hours_held DECIMAL(6,2), date_and_time TIMESTAMP,
  attendance_type_id INT REFERENCES attendance_types(id), batch_id INT REFERENCES batches(id),
  activity_id INT REFERENCES activities(id), user_id INT NOT NULL REFERENCES users(id), is_tt INT, version VARCHAR(50),
  is_substitute INT, start_time TIME, end_time TIME, total_hours TIME, remarks VARCHAR(500),
  is_canceled INT DEFAULT 0 NOT NULL);
CREATE TABLE attendance_class (attendance_id INT NOT NULL REFERENCES attendance(id),
  class_schemewise_id INT NOT NULL REFERENCES classes(id), created_by INT, created_date TIMESTAMP, modified_by INT,
  last_modified_date TIMESTAMP);
CREATE TABLE attendance_period (attendance_id INT NOT NULL REFERENCES attendance(id),
  period_id INT NOT NULL REFERENCES periods(id), created_by INT, created_date TIMESTAMP, modified_by INT,
  last_modified_date TIMESTAMP);
CREATE TABLE attendance_instructor (attendance_id INT NOT NULL REFERENCES attendance(id),
  users_id INT NOT NULL REFERENCES users(id), created_by INT, created_date TIMESTAMP, modified_by INT,
  last_modified_date TIMESTAMP);
CREATE TABLE attendance_student (attendance_id INT NOT NULL REFERENCES attendance(id),
  student_id INT NOT NULL REFERENCES students(id), is_present INT NOT NULL, is_on_leave INT NOT NULL,
  is_cocurricular_leave INT NOT NULL, created_by INT, created_date TIMESTAMP, modified_by INT,
  last_modified_date TIMESTAMP);

-- open-elective attendance (updateOpenElectiveAttendance)
CREATE TABLE certificate_attendance (id INT AUTO_INCREMENT PRIMARY KEY, subject_id INT NOT NULL REFERENCES subjects(id),
  attendance_date DATE NOT NULL, hours_held DECIMAL(6,2), date_and_time TIMESTAMP,
  attendance_type_id INT REFERENCES attendance_types(id), user_id INT NOT NULL REFERENCES users(id),
  version VARCHAR(50), start_time TIME, end_time TIME, is_canceled INT DEFAULT 0 NOT NULL);
CREATE TABLE certificate_attendance_instructor (certificate_attendance_id INT NOT NULL REFERENCES certificate_attendance(id),
  users_id INT NOT NULL REFERENCES users(id));
CREATE TABLE certificate_attendance_student (certificate_attendance_id INT NOT NULL REFERENCES certificate_attendance(id),
  student_id INT NOT NULL REFERENCES students(id), is_present INT NOT NULL);

-- interdisciplinary attendance (updateIntrDescAttendance)
CREATE TABLE intr_attendance (id INT AUTO_INCREMENT PRIMARY KEY, schedule_id INT NOT NULL REFERENCES intr_schedule(id),
  subject_id INT NOT NULL REFERENCES subjects(id), attendance_date DATE NOT NULL, hours_held DECIMAL(6,2),
  date_and_time TIMESTAMP, attendance_type_id INT REFERENCES attendance_types(id),
  user_id INT NOT NULL REFERENCES users(id), version VARCHAR(50), start_time TIME, end_time TIME,
  is_canceled INT DEFAULT 0 NOT NULL);
CREATE TABLE intr_attendance_instructor (intr_attendance_id INT NOT NULL REFERENCES intr_attendance(id),
  users_id INT NOT NULL REFERENCES users(id));
CREATE TABLE intr_attendance_student (intr_attendance_id INT NOT NULL REFERENCES intr_attendance(id),
  student_id INT NOT NULL REFERENCES students(id), is_present INT NOT NULL);

-- work diary; is_class_activity = 1 marks the activity getWorkActivityId answers
CREATE TABLE work_diary_activity (id INT PRIMARY KEY, name VARCHAR(100) NOT NULL, is_class_activity INT DEFAULT 0 NOT NULL);
CREATE TABLE emp_work_diary (id INT AUTO_INCREMENT PRIMARY KEY, user_id INT NOT NULL REFERENCES users(id),
  diary_date DATE NOT NULL, academic_year VARCHAR(20));
CREATE TABLE emp_work_diary_detail (id INT AUTO_INCREMENT PRIMARY KEY, diary_id INT NOT NULL REFERENCES emp_work_diary(id),
  start_time TIME, end_time TIME, activity_id INT REFERENCES work_diary_activity(id), total_hours TIME,
  date_and_time TIMESTAMP, remarks VARCHAR(500));

CREATE TABLE app_version (version VARCHAR(20) NOT NULL);
-- clock: 'yyyy-MM-dd HH:mm:ss' or NULL for the machine's clock;
-- entry_deadline_minutes: after a period's start, attendance entry is over (timeout "1")
CREATE TABLE settings (setting_key VARCHAR(50) PRIMARY KEY, setting_value VARCHAR(50));
