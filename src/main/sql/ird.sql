-- IR code library shipped as src/main/assets/ird.db (the app copies it to databases/ird.db).
-- Rebuild: rm -f src/main/assets/ird.db && sqlite3 src/main/assets/ird.db < src/main/sql/ird.sql
-- Device ids (brands.device_id, models.device_id, formats.device_id) are the code-library ids of
-- DeviceProcessorFactory.getSupportDeviceId: 1 air conditioner (type 541), 2 TV (type 501).
-- models.m_code is listed in brands.model_list; models.m_format_id is the code file id (fid).
-- formats: format_string is the signal template, c3rv the "index-length|..." fill table for the
-- bytes read from the code file, matchs_byte the leading bytes that recognise a remote.
-- models.m_key_squency: parts of an air-conditioner state in its code file (1 mode, 2 temperature,
-- 4 wind speed, 8 wind direction).
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE brands (id INTEGER PRIMARY KEY, device_id INTEGER, brandname TEXT, ebrandname TEXT,
    model_q INTEGER, model_list TEXT);
CREATE TABLE models (id INTEGER PRIMARY KEY, device_id INTEGER, m_key_squency INTEGER, m_label TEXT,
    m_format_id TEXT, m_code TEXT, m_search_string TEXT, m_keyfile TEXT);
CREATE TABLE formats (id INTEGER PRIMARY KEY, device_id INTEGER, fid INTEGER, format_name TEXT,
    format_string TEXT, matchs TEXT, matchs_byte TEXT, c3rv TEXT);

INSERT INTO brands VALUES (1, 1, '海风', 'Haifeng', 2, 'A001,A002');
INSERT INTO brands VALUES (2, 1, '北极', 'Arctic', 1, 'A101');
INSERT INTO brands VALUES (3, 2, '星光', 'Starlight', 1, 'T001');

INSERT INTO models VALUES (1, 1, 3, 'KFR-26GW', '1001', 'A001', 'KFR-26GW', '1001.txt');
INSERT INTO models VALUES (2, 1, 3, 'KFR-35GW', '1002', 'A002', 'KFR-35GW', '1002.txt');
INSERT INTO models VALUES (3, 1, 1, 'AR-09', '1101', 'A101', 'AR-09', '1101.txt');
INSERT INTO models VALUES (4, 2, 0, 'LED-42', '2001', 'T001', 'LED-42', '2001.txt');

INSERT INTO formats VALUES (1, 1, 1001, 'HF-A', '0x23,0xCB,0x26,0x01,0x00,0x00,0x00,0x00', 'HF-A',
    '0x23,0xCB,0x26', '4-2');
INSERT INTO formats VALUES (2, 1, 1002, 'HF-B', '0x23,0xCB,0x27,0x01,0x00,0x00', 'HF-B',
    '0x23,0xCB,0x27', '0-0');
INSERT INTO formats VALUES (3, 1, 1101, 'AR', '0x56,0x01,0x00,0x00', 'AR', '0x56,0x01', '2-2');
INSERT INTO formats VALUES (4, 2, 2001, 'SL-TV', '0x40,0xBF,0x00,0x00', 'SL-TV', '0x40,0xBF', '2-2');
