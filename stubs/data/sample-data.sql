-- Stand-in for the attendance app's server (the real server can't be had): a small sample college.

INSERT INTO departments (id, name) VALUES (1, 'Computer Science');
INSERT INTO academic_year (id, name, start_date, end_date, is_current) VALUES
  (1, '2025-26', '2025-06-01', '2026-05-31', 0),
  (2, '2026-27', '2026-06-01', '2027-05-31', 1);
INSERT INTO users (id, login, password, name, department_id) VALUES
  (1, 'anita', 'anita123', 'Anita Rao', 1),
  (2, 'ravi', 'ravi123', 'Ravi Kumar', 1),
  (3, 'meera', 'meera123', 'Meera Das', 1);
INSERT INTO classes (id, name, department_id, academic_year_id) VALUES
  (1, 'BSc CS A', 1, 2),
  (2, 'BSc CS B', 1, 2),
  (3, 'BSc Maths A', 1, 2);
INSERT INTO subjects (id, name, code, is_optional_subject, is_second_language, is_theory_practical) VALUES
  (1, 'Data Structures', 'CS201', '0', '0', 'T'),
  (2, 'Operating Systems', 'CS202', '0', '0', 'T'),
  (3, 'Linear Algebra', 'MA201', '0', '0', 'T'),
  (4, 'Photography', 'OE101', '0', '0', 'T'),
  (5, 'Environmental Studies', 'ID101', '0', '0', 'T');
INSERT INTO attendance_types (id, name) VALUES (1, 'Theory'), (2, 'Practical'), (3, 'Activity');
INSERT INTO activities (id, name, attendance_type_id) VALUES (1, 'Sports', 3), (2, 'NSS', 3);
INSERT INTO batches (id, batch_name, code, class_id, subject_id) VALUES (1, 'Batch A', 'BA', 3, 3);

-- each class has its own periods: class 1 ids 1-5, class 2 ids 6-10, class 3 ids 11-15
INSERT INTO periods (id, class_id, period_name, start_time, end_time, total_hours) VALUES
  (1, 1, 'P1', '09:00:00', '10:00:00', '1'),
  (2, 1, 'P2', '10:00:00', '11:00:00', '1'),
  (3, 1, 'P3', '11:00:00', '12:00:00', '1'),
  (4, 1, 'P4', '12:00:00', '13:00:00', '1'),
  (5, 1, 'P5', '14:00:00', '15:00:00', '1'),
  (6, 2, 'P1', '09:00:00', '10:00:00', '1'),
  (7, 2, 'P2', '10:00:00', '11:00:00', '1'),
  (8, 2, 'P3', '11:00:00', '12:00:00', '1'),
  (9, 2, 'P4', '12:00:00', '13:00:00', '1'),
  (10, 2, 'P5', '14:00:00', '15:00:00', '1'),
  (11, 3, 'P1', '09:00:00', '10:00:00', '1'),
  (12, 3, 'P2', '10:00:00', '11:00:00', '1'),
  (13, 3, 'P3', '11:00:00', '12:00:00', '1'),
  (14, 3, 'P4', '12:00:00', '13:00:00', '1'),
  (15, 3, 'P5', '14:00:00', '15:00:00', '1');

INSERT INTO timetable (user_id, class_id, period_id, weekday, subject_id, attendance_type_id, room_no) VALUES
  (1, 1, 1, 'Monday', 1, 1, 'R101'),
  (1, 1, 2, 'Monday', 1, 1, 'R101'),
  (1, 2, 8, 'Monday', 2, 1, 'R102'),
  (2, 1, 4, 'Monday', 1, 1, 'R101'),
  (2, 3, 11, 'Monday', 3, 1, 'R201'),
  (2, 3, 12, 'Monday', 3, 1, 'R201'),
  (1, 1, 1, 'Tuesday', 1, 1, 'R101'),
  (1, 1, 2, 'Tuesday', 1, 1, 'R101'),
  (1, 2, 8, 'Tuesday', 2, 1, 'R102'),
  (2, 1, 4, 'Tuesday', 1, 1, 'R101'),
  (2, 3, 11, 'Tuesday', 3, 1, 'R201'),
  (2, 3, 12, 'Tuesday', 3, 1, 'R201'),
  (1, 1, 1, 'Wednesday', 1, 1, 'R101'),
  (1, 1, 2, 'Wednesday', 1, 1, 'R101'),
  (1, 2, 8, 'Wednesday', 2, 1, 'R102'),
  (2, 1, 4, 'Wednesday', 1, 1, 'R101'),
  (2, 3, 11, 'Wednesday', 3, 1, 'R201'),
  (2, 3, 12, 'Wednesday', 3, 1, 'R201'),
  (1, 1, 1, 'Thursday', 1, 1, 'R101'),
  (1, 1, 2, 'Thursday', 1, 1, 'R101'),
  (1, 2, 8, 'Thursday', 2, 1, 'R102'),
  (2, 1, 4, 'Thursday', 1, 1, 'R101'),
  (2, 3, 11, 'Thursday', 3, 1, 'R201'),
  (2, 3, 12, 'Thursday', 3, 1, 'R201'),
  (1, 1, 1, 'Friday', 1, 1, 'R101'),
  (1, 1, 2, 'Friday', 1, 1, 'R101'),
  (1, 2, 8, 'Friday', 2, 1, 'R102'),
  (2, 1, 4, 'Friday', 1, 1, 'R101'),
  (2, 3, 11, 'Friday', 3, 1, 'R201'),
  (2, 3, 12, 'Friday', 3, 1, 'R201'),
  (1, 1, 1, 'Saturday', 1, 1, 'R101'),
  (1, 1, 2, 'Saturday', 1, 1, 'R101'),
  (1, 2, 8, 'Saturday', 2, 1, 'R102'),
  (2, 1, 4, 'Saturday', 1, 1, 'R101'),
  (2, 3, 11, 'Saturday', 3, 1, 'R201'),
  (2, 3, 12, 'Saturday', 3, 1, 'R201');

INSERT INTO students (id, register_no, first_name, class_id) VALUES
  (1, '21CS01', 'Arun', 1), (2, '21CS02', 'Bina', 1), (3, '21CS03', 'Chitra', 1), (4, '21CS04', 'Dev', 1),
  (5, '21CS11', 'Esha', 2), (6, '21CS12', 'Farid', 2), (7, '21CS13', 'Gita', 2),
  (8, '21MA01', 'Hari', 3), (9, '21MA02', 'Isha', 3), (10, '21MA03', 'Jaya', 3);
INSERT INTO batch_students (batch_id, student_id) VALUES (1, 8), (1, 9);
INSERT INTO leaves (student_id, from_date, to_date, period_id, kind, approved) VALUES
  (3, '2020-01-01', '2030-12-31', NULL, 'leave', 1),
  (5, '2020-01-01', '2030-12-31', NULL, 'cocurricular', 1);

INSERT INTO cert_course (cert_course_id, subject_id, name, user_id, total_hours, start_time, end_time) VALUES
  (1, 4, 'Photography', 1, '1.00', '14:00:00', '15:00:00');
INSERT INTO cert_course_students (cert_course_id, student_id) VALUES (1, 1), (1, 5), (1, 8);
INSERT INTO intr_schedule (id, subject_id, batch_name, user_id, start_time, end_time) VALUES
  (1, 5, 'IDB1', 1, '15:00:00', '16:00:00');
INSERT INTO schedule_students (schedule_id, student_id) VALUES (1, 2), (1, 6), (1, 9);

INSERT INTO work_diary_activity (id, name, is_class_activity) VALUES (1, 'Meeting', 0), (7, 'Class taken', 1);
INSERT INTO app_version (version) VALUES ('2.9.5');
INSERT INTO settings (setting_key, setting_value) VALUES ('clock', NULL), ('entry_deadline_minutes', '45');
