-- The QA database (QADB) of the upgrade tests, as the stand-in driver serves it: the tables and
-- columns that 011_upgradetest queries, with a few makes of the platform linuxx86_64 (id 16).
-- Make 90223 is release 7.6.00 build 15 (RAMP), the middle release of the sample runs.
SET SCHEMA "DBA";
CREATE USER "<QADB_USER>" PASSWORD '<QADB_PASSWORD>' ADMIN;
ALTER USER "<QADB_USER>" SET INITIAL SCHEMA "DBA";
CREATE TABLE platforms (id INTEGER PRIMARY KEY, description VARCHAR(40), distribname VARCHAR(20));
CREATE TABLE makes (id INTEGER PRIMARY KEY, version VARCHAR(4), buildpfx VARCHAR(3), idqastatus INTEGER,
  idplatform INTEGER, lcpoolid VARCHAR(20), idobjstatus INTEGER, ts TIMESTAMP, changelist VARCHAR(20));
CREATE TABLE lcamakes (id INTEGER PRIMARY KEY, idmake INTEGER, version VARCHAR(6), idqastatus INTEGER,
  lcpoolid VARCHAR(20), type VARCHAR(10), branchinfo VARCHAR(10), patchlevel VARCHAR(10), idobjstatus INTEGER,
  ts TIMESTAMP);
CREATE TABLE servers (id INTEGER PRIMARY KEY, host VARCHAR(64), idplatform INTEGER);
CREATE TABLE serverconfig (idserver INTEGER, varname VARCHAR(32), varvalue VARCHAR(256));
CREATE TABLE CHR_MONITOR (HOST VARCHAR(64), CHRDIR VARCHAR(8), VERSION VARCHAR(4), QASTATUS VARCHAR(4));
INSERT INTO platforms VALUES (6, 'Linux on x86', 'LINUX32');
INSERT INTO platforms VALUES (16, 'Linux on Opteron/Nocona', 'LINUXX8664');
INSERT INTO makes VALUES (90100, '7500', '30', 3, 16, 'LC00100', 1100, TIMESTAMP '2005-11-02 10:15:00', '90100');
INSERT INTO makes VALUES (90150, '7600', '10', 3, 16, 'LC00150', 1100, TIMESTAMP '2005-12-01 09:30:00', '90150');
INSERT INTO makes VALUES (90223, '7600', '15', 3, 16, 'LC00223', 1100, TIMESTAMP '2006-01-16 18:00:00', '90223');
INSERT INTO makes VALUES (90300, '7700', '01', 2, 16, 'LC00300', 1100, TIMESTAMP '2006-02-01 12:00:00', '90300');
INSERT INTO lcamakes VALUES (5001, 90150, '740110', 3, 'LCA0110', 'opt', '', '0', 1100, TIMESTAMP '2005-12-02 08:00:00');
INSERT INTO servers VALUES (1, 'tester01.example', 16);
INSERT INTO serverconfig VALUES (1, 'path', '/usr/local/bin:/usr/lib/jvm/java-17-openjdk/bin:/usr/bin:/bin');
INSERT INTO CHR_MONITOR VALUES ('tester01.example', '07', '7600', 'DEV');
-- The stack usage of the SUT tests that SutStarter (002_sapdb) stores as user TESTER (its default).
CREATE TABLE STACKUSAGESUT (DRIVERSTARTED VARCHAR(30), MAKEKEY VARCHAR(20), SUTTYPE VARCHAR(10), TESTNAME VARCHAR(40),
  STACKUSAGE INTEGER, SPECIALSTACKUSAGE INTEGER, SERVERSTACKUSAGE INTEGER, STACKTYPE VARCHAR(10));
CREATE USER TESTER PASSWORD '<PASSWORD>';
ALTER USER TESTER SET INITIAL SCHEMA "DBA";
GRANT SELECT, INSERT ON STACKUSAGESUT TO TESTER;
