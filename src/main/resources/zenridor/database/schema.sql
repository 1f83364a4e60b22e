-- The site's tables and seed rows. Run by H2 (INIT=RUNSCRIPT in fenbenia_web.properties) on each
-- new connection: it only creates what is missing, and the seed rows are kept as they are here.
CREATE TABLE IF NOT EXISTS trole (id BIGINT PRIMARY KEY, rolename VARCHAR(50));
CREATE TABLE IF NOT EXISTS tuser (id BIGINT AUTO_INCREMENT PRIMARY KEY, userpassword VARCHAR(32) NOT NULL,
	email VARCHAR(100) NOT NULL UNIQUE, forgetquestion VARCHAR(200), forgetanswer VARCHAR(200), truename VARCHAR(50),
	address VARCHAR(200), cookielogin VARCHAR(100), sex BOOLEAN, birthday DATE, roleid BIGINT REFERENCES trole(id),
	regtime BIGINT, lastlogintime BIGINT);
CREATE TABLE IF NOT EXISTS tusersetting (id BIGINT PRIMARY KEY REFERENCES tuser(id), showinfo BOOLEAN, rowofpage INT);
CREATE TABLE IF NOT EXISTS texlink (id BIGINT AUTO_INCREMENT PRIMARY KEY, uid BIGINT REFERENCES tuser(id),
	name VARCHAR(100), url VARCHAR(255), img VARCHAR(255));
CREATE TABLE IF NOT EXISTS tkgver (id BIGINT AUTO_INCREMENT PRIMARY KEY, vername VARCHAR(100), releasetime BIGINT);
CREATE TABLE IF NOT EXISTS tkgdl (id BIGINT AUTO_INCREMENT PRIMARY KEY);
CREATE TABLE IF NOT EXISTS tmessage (id BIGINT AUTO_INCREMENT PRIMARY KEY, sendermail VARCHAR(100),
	subject VARCHAR(200), content CLOB, isread BOOLEAN, sendtime BIGINT, senderdel BOOLEAN, receiverdel BOOLEAN,
	receiverid BIGINT REFERENCES tuser(id), senderid BIGINT REFERENCES tuser(id));
CREATE TABLE IF NOT EXISTS tuploadfile (id BIGINT AUTO_INCREMENT PRIMARY KEY, afilename VARCHAR(255),
	afilesavename VARCHAR(255), description VARCHAR(255), messageid BIGINT REFERENCES tmessage(id));
CREATE TABLE IF NOT EXISTS tforum (id BIGINT PRIMARY KEY);
CREATE TABLE IF NOT EXISTS tforumsubject (id BIGINT AUTO_INCREMENT PRIMARY KEY, sortid BIGINT,
	forumid BIGINT REFERENCES tforum(id), title VARCHAR(200), content CLOB, authorip VARCHAR(50), publishtime BIGINT,
	visitno BIGINT, lastmodifytime BIGINT, quantityofattachment BIGINT, regauthorid BIGINT REFERENCES tuser(id));
CREATE TABLE IF NOT EXISTS tforumsubjectfile (id BIGINT AUTO_INCREMENT PRIMARY KEY, afilename VARCHAR(255),
	afilesavename VARCHAR(255), description VARCHAR(255), accesspsw VARCHAR(32),
	forumsubjectid BIGINT REFERENCES tforumsubject(id), accessroleid BIGINT REFERENCES trole(id), imageresize INT);
CREATE TABLE IF NOT EXISTS tforumcontent (id BIGINT AUTO_INCREMENT PRIMARY KEY,
	forumsubjectid BIGINT REFERENCES tforumsubject(id), content CLOB, authorip VARCHAR(50), publishtime BIGINT,
	regauthorid BIGINT REFERENCES tuser(id));
CREATE TABLE IF NOT EXISTS tforumcontentfile (id BIGINT AUTO_INCREMENT PRIMARY KEY, afilename VARCHAR(255),
	afilesavename VARCHAR(255), description VARCHAR(255), accesspsw VARCHAR(32),
	forumcontentid BIGINT REFERENCES tforumcontent(id), accessroleid BIGINT REFERENCES trole(id), imageresize INT);
CREATE TABLE IF NOT EXISTS tvisitip (id BIGINT AUTO_INCREMENT PRIMARY KEY, visitno BIGINT, ip VARCHAR(50), visitdate DATE);
CREATE TABLE IF NOT EXISTS tvisitsource (id BIGINT AUTO_INCREMENT PRIMARY KEY, visitno BIGINT, source VARCHAR(255),
	visitdate DATE);

MERGE INTO trole KEY(id) VALUES (0, 'visitor'), (1, 'member');
MERGE INTO tforum KEY(id) VALUES (1), (2), (3);
MERGE INTO tkgver KEY(id) VALUES (1, 'fenbenia web server 0.2.8', 1230768000000);
