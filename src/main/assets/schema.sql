-- Local SQLite schema, applied by util.MdlUtil.initMdl(); one table per entity (MDL: class and field names in snake_case).
-- uc: users who logged in on this device (uc.model.domain.UserInfo)
CREATE TABLE IF NOT EXISTS user_info (user_id TEXT PRIMARY KEY, corp_code TEXT, show_corp_code TEXT, organize_code TEXT, login_name TEXT, password TEXT, user_name TEXT, face_url TEXT, auto_login INTEGER, last_login_time INTEGER);
-- uc: settings per user and key (uc.model.domain.AppCommonInfo); app-level rows have user_id ''
CREATE TABLE IF NOT EXISTS app_common_info (user_id TEXT NOT NULL DEFAULT '', content_key TEXT NOT NULL, content TEXT, PRIMARY KEY (user_id, content_key));

-- els: 课程中心
CREATE TABLE IF NOT EXISTS els_course_info (id TEXT PRIMARY KEY, course_title TEXT, course_standard TEXT, course_type TEXT, category_name TEXT, cover_path TEXT, teacher TEXT, access_url TEXT, video_url TEXT, template_id TEXT, page_type TEXT, course_modify_type TEXT, all_steps TEXT, step_to_get_score TEXT, apply_status TEXT, open_dsc TEXT, min_study_time REAL, score REAL, avg_point REAL, course_period REAL, last_modify_time INTEGER, last_upload_time INTEGER, need_approval INTEGER, course_changed INTEGER);
CREATE TABLE IF NOT EXISTS els_course_study_record (user_id TEXT, course_id TEXT, current_step TEXT, obtained_way TEXT, study_rate REAL, study_time INTEGER, score REAL, last_study_time INTEGER, purview INTEGER, PRIMARY KEY (user_id, course_id));
CREATE TABLE IF NOT EXISTS els_sco_info (sco_id TEXT, course_id TEXT, sco_name TEXT, video_url TEXT, lecture_url TEXT, show_order TEXT, is_chapter INTEGER, min_study_time INTEGER, total_time INTEGER, PRIMARY KEY (course_id, sco_id));
CREATE TABLE IF NOT EXISTS els_sco_study_record (user_id TEXT, sco_id TEXT, course_id TEXT, current_position INTEGER, total_time INTEGER, study_complete INTEGER, PRIMARY KEY (user_id, sco_id));
CREATE TABLE IF NOT EXISTS els_sco_download (user_id TEXT, sco_id TEXT, course_id TEXT, download_state TEXT, video_local_path TEXT, PRIMARY KEY (user_id, sco_id));
CREATE TABLE IF NOT EXISTS els_step_info (user_id TEXT, course_id TEXT, step_name TEXT, skip_able INTEGER, PRIMARY KEY (user_id, course_id, step_name));
CREATE TABLE IF NOT EXISTS els_course_rate (corp_code TEXT PRIMARY KEY, course_rate REAL);
CREATE TABLE IF NOT EXISTS els_course_search_key (user_id TEXT, name TEXT, last_time INTEGER, PRIMARY KEY (user_id, name));
CREATE TABLE IF NOT EXISTS els_comment_reply_draft (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, course_id TEXT, content TEXT, create_time INTEGER);

-- eim: 沟通（通讯录按用户ID合并；键值信息、最近会话按当前用户）
CREATE TABLE IF NOT EXISTS eim_contacts (user_id TEXT PRIMARY KEY, user_name TEXT, face_url TEXT, pinyin TEXT, corp_code TEXT);
CREATE TABLE IF NOT EXISTS eim_common_info (user_id TEXT NOT NULL DEFAULT '', common_key TEXT NOT NULL, common_value TEXT, create_time INTEGER, operate_time INTEGER, PRIMARY KEY (user_id, common_key));
CREATE TABLE IF NOT EXISTS eim_message (msg_id TEXT PRIMARY KEY, session_id TEXT, from_user_id TEXT, to_user_id TEXT, to_user_type TEXT, msg_type TEXT, msg_content TEXT, send_time INTEGER, load_state INTEGER);
CREATE TABLE IF NOT EXISTS eim_recent_chat_info (owner_id TEXT NOT NULL DEFAULT '', entity_id TEXT NOT NULL, entity_type TEXT, name TEXT, last_content TEXT, last_time INTEGER, unread_count INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (owner_id, entity_id));

-- home: 当前用户可用的应用（home.model.domain.MobileApp；每次登录整表替换）
CREATE TABLE IF NOT EXISTS mobile_app (app_id TEXT PRIMARY KEY, app_code TEXT, app_name TEXT, app_icon TEXT, exist_index INTEGER, left_menu INTEGER, app_square INTEGER, left_menu_order INTEGER, app_square_order INTEGER, app_type TEXT, android_app INTEGER, ios_app INTEGER, ios_url_schemes TEXT, ios_url_identifier TEXT, ios_app_id TEXT, apk_id TEXT, corp_code TEXT, apk_download_url TEXT, single_sign_on INTEGER, user_count INTEGER, count_str TEXT, notify INTEGER DEFAULT 0, default_app_md5 TEXT, create_time INTEGER, create_by TEXT, last_modify_time INTEGER, last_modify_by TEXT, opt_time INTEGER);
