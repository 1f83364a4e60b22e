/*
 * Loads the server's settings from webconfig.xml once, through initWebconfig, into static fields
 * that the rest of the server reads through static getters. It finds the classes, conf and logs
 * directories from where LoadFile's package sits on disk, then parses the file with a validating
 * DOM parser. The root's children are read by position: system settings, connectors, user apps,
 * main host, then one child per virtual host. Per-host values live in arrays indexed by host
 * number, where 0 is the main host and k+1 is the k-th virtual host. initWebconfig must finish
 * before any getter is used, since the arrays stay null until then.
 */
package com.fenbenia.systemfile;

import com.fenbenia.LoadFile;
import com.fenbenia.dqm.DApplication;
import com.fenbenia.dqm.DCommand;
import com.fenbenia.dqm.DSessionTable;
import com.fenbenia.dqm.DqmItface;
import com.fenbenia.region.Version;
import com.fenbenia.webserver.CheckServerPSW;
import com.fenbenia.webserver.LibLoader;
import com.fenbenia.webserver.StaticPage;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Holds only static state and static methods; it is never instantiated in this code.
 */
public class WebSystem{
	
	/**Highest log file number found in the log directory*/
	private static int maxLogsNo=0;
	/**Log directory path*/
	private static String systemLogPath;
	/**Config directory: ...\conf\*/
	private static String systemFilePath;
	/**...\conf\webfile\*/
	private static String systemWebFilePath;
	/**
	 * Classes directory with a trailing separator; the conf and logs directories are built from it
	 * by dropping its last 8 characters.
	 */
	private static String systemRootPath;
	/**java.class.path*/
	private static String systemClassPath;
	/**System password*/
	private static String systemPsw;
	/**Region class name under com.fenbenia.region*/
	private static String regionSet;
	/**URL encode*/
	private static String urlEnc;
	/**Data encoding*/
	private static String dataEnc;
	/**HTTP listen port*/
	private static int port=80;
	/**Buffer size in bytes*/
	private static int bufferSize;
	/**
	 * Region object created by reflection while regionSet is read; it supplies the localized
	 * E_S_WebSystem error texts and the language, region and time zone used for dFmt.
	 */
	private static Version lg;
	/**
	 * Full date and time format built at the end of initWebconfig from lg's language, region and
	 * time zone.
	 */
	private static DateFormat dFmt;
	/**virtual host number; index 0 of the per-host arrays is the main host.*/
	private static int vHostNumber;
	/**
	 * Milliseconds; the config gives seconds, which are multiplied by 1000.
	 */
	private static int connectionTimeout;
	
	/**
	 * Each per-host array from here down has vHostNumber+1 slots; sessionTable slots are filled
	 * only when a session element is read.
	 */
	private static DSessionTable[] sessionTable;
	private static DApplication[] application;
	private static DCommand[] command;
	
	/**
	 * One public lock for the dqmTable maps of all hosts; this class never takes it itself, and
	 * HashMap does no locking of its own.
	 */
	public static final ReentrantReadWriteLock dqmTableLock=new ReentrantReadWriteLock();
	/**
	 * Per-host map keyed by File; getDqmTable hands out the live map, not a copy.
	 */
	private static HashMap<File,DqmItface>[] dqmTable; 
	
	public static final ReentrantReadWriteLock staticPageTableLock=new ReentrantReadWriteLock();
	/**
	 * Per-host map keyed by String, with its own lock above.
	 */
	private static HashMap<String,StaticPage.Entry>[] staticPageTable;
	
	/**
	 * One loader per host, created last in initWebconfig with the host index.
	 */
	public static LibLoader[] libLoader;
	
	/**host name, main host has not host name*/
	private static String[][] vHostName;
	/**
	 * Canonical directory paths produced by processPath.
	 */
	private static String[] webPath;
	private static String[] defaultHttpFile;
	/**
	 * Bytes; the config gives kilobytes, e.g. 64 becomes 65536.
	 */
	private static int[] maxPostLen;
	/**
	 * Default of one hour in milliseconds, kept if the clearTimeoutSession element is absent.
	 */
	private static long clearTimeoutSession=60*60*1000;
	/**
	 * Default of seven days, 604800000 ms, kept if clearDhtmlInstance is not enabled.
	 */
	private static long clearDhtmlInstance=60*60*24*7*1000;
	/**
	 * Milliseconds after initWebconfig; the config gives minutes.
	 */
	private static long httpThreadTimeOut;
	private static boolean needClearDhtmlInstance;
	private static boolean needSaveLogs;
	/**
	 * Current log file; getSystemLogFile may move it to the next numbered file. It is only
	 * assigned when needSaveLogs is true.
	 */
	private static File systemLogFile;
	private static boolean[] listFile;
	private static boolean[] needPassword;
	private static boolean[] needCompress;
	private static boolean[] autoCompile;
	public static boolean enableHttp;
	private static int coreConnectionNumber;
	private static int maxConnectionNumber;
	private static int maxServerUnavailableNumber;
	public static int maxPCNumber;
	/**
	 * Kept between 3 and 8 by clamping in initWebconfig.
	 */
	private static int threadPriority;
	private static int logBufSize;
	/**
	 * Both log sizes are in bytes; the config gives kilobytes.
	 */
	private static int logFileMaxSize;
	/**
	 * Stored with a leading dot and lower-cased, e.g. "Xyz" becomes ".xyz".
	 */
	private static String[] dhtmlExtName;
	
	/**
	 * Slot i is set only when needPassword[i] is true; otherwise it stays null.
	 */
	private static CheckServerPSW[] checkServerPSW;
	
	/**
	 * Shared across threads through a synchronized wrapper.
	 */
	public static final Set<File> compileTable=Collections.synchronizedSet(new HashSet<File>());
	
	/**
	 * Single instance whose private fields initWebconfig fills directly while reading the HTTPS
	 * element.
	 */
	public static final SSLData sslData=new SSLData();
	
	/**Loads webconfig.xml*/
	public static void initWebconfig() throws Exception{
		
		// Falls back to the current directory when the class path property is missing or empty.
		systemClassPath=System.getProperty("java.class.path");
		if(systemClassPath==null || systemClassPath.length()==0){
			systemClassPath=".";
		}
		
		// getResource("") gives the URL of LoadFile's package directory; its file part is
		// percent-encoded, so decoding turns sequences such as %20 back into real characters.
		systemRootPath=URLDecoder.decode(LoadFile.class.getResource("").getFile(), "UTF-8");
		systemRootPath=processPath(systemRootPath);
		// Trims the last 12 characters from the canonical path of LoadFile's package directory,
		// which is the length of "com" plus a separator plus "fenbenia", leaving the classes
		// directory with its trailing separator. The root path therefore assumes the classes sit
		// in a directory tree named after the package, not inside a jar.
		systemRootPath=systemRootPath.substring(0,systemRootPath.length()-12);
		// Drops 8 more characters, a seven-letter directory name plus its separator, so conf sits
		// beside it: "/srv/app/classes/" gives "/srv/app/conf/".
		systemFilePath=systemRootPath.substring(0,systemRootPath.length()-8)+"conf"+File.separatorChar;
		systemWebFilePath=systemFilePath+"webfile"+File.separatorChar;
		
		// Checks readability first so a missing file gives a clear message instead of a parser
		// error.
		File webconfig=new File(systemFilePath+"webconfig.xml");
		if(!webconfig.canRead()){
			throw new Exception("Can not read config file: "+webconfig.getPath());
		}		
		Document doc;
		//Create a validating DOM parser
		DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
		// Ignoring element-content whitespace only takes effect with a validating parser; the
		// whitespace text nodes dropped this way are what lets item(i) be cast to Element by
		// position throughout this method.
		factory.setIgnoringElementContentWhitespace(true);
		factory.setValidating(true);
		DocumentBuilder builder=factory.newDocumentBuilder();
		// Set the error handler so we get validation messages
		builder.setErrorHandler(new ErrXML());
		// Parse the XML file
		doc=builder.parse(webconfig);
		//Get the root element of the document
		Element root=doc.getDocumentElement();
		NodeList children=root.getChildNodes();
    	// The root has four fixed sections before the virtual hosts, e.g. 6 children give 2
    	// virtual hosts and arrays of length 3.
    	vHostNumber=children.getLength()-4;
    	webPath=new String[vHostNumber+1];
    	defaultHttpFile=new String[vHostNumber+1];
    	dhtmlExtName=new String[vHostNumber+1];
    	maxPostLen=new int[vHostNumber+1];
    	listFile=new boolean[vHostNumber+1];
    	needPassword=new boolean[vHostNumber+1];
    	needCompress=new boolean[vHostNumber+1];
    	autoCompile=new boolean[vHostNumber+1];
    	checkServerPSW=new CheckServerPSW[vHostNumber+1];
    	dqmTable=new HashMap[vHostNumber+1];
    	staticPageTable=new HashMap[vHostNumber+1];
    	sessionTable=new DSessionTable[vHostNumber+1];
    	application=new DApplication[vHostNumber+1];
    	command=new DCommand[vHostNumber+1];
    	// Every host, including the main host at index 0, gets its own maps, application and
    	// command object.
    	for(int i=0;i<=vHostNumber;i++){
    		dqmTable[i]=new HashMap<File,DqmItface>();
    		staticPageTable[i]=new HashMap<String,StaticPage.Entry>();
    		application[i]=new DApplication();
    		command[i]=new DCommand(i);
    	}
		//System Set
		NodeList tempNodeList=children.item(0).getChildNodes();
		Element childElement;
		Text textNode;
		Element pareElement;
		Text pareNode;
		for(int i=0;i<tempNodeList.getLength();i++){
			// Every child is cast to Element, relying on whitespace nodes being ignored; textNode
			// is null for an empty element, and the getData call then fails inside each try.
			childElement=(Element)tempNodeList.item(i);
			textNode=(Text)childElement.getFirstChild();
			// The first four names are matched case-sensitively with equals; the later ones use
			// equalsIgnoreCase.
			if(childElement.getNodeName().equals("systemPsw")){
				try{
					systemPsw=textNode.getData().trim();
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception","systemSet-->systemPsw");
				}
			}			
			if(childElement.getNodeName().equals("regionSet")){
				try{
					regionSet=textNode.getData().trim();
					// Builds the class name from the package prefix plus the configured name;
					// newInstance needs a public no-argument constructor, and any failure becomes
					// a MyException.
					lg=(Version)Class.forName("com.fenbenia.region."+getRegionSet()).newInstance();
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception","systemSet-->regionSet");
				}
			}			
			if(childElement.getNodeName().equals("urlEnc")){
				try{
					urlEnc=textNode.getData().trim();
					// The word "default", in any case, selects Version.htmlCharSet.
					if(urlEnc.equalsIgnoreCase("default")){
						urlEnc=Version.htmlCharSet.toString();
					}
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception","systemSet-->urlEnc");
				}
			}			
			if(childElement.getNodeName().equals("dataEnc")){
				try{
					dataEnc=textNode.getData().trim();
					if(dataEnc.equalsIgnoreCase("default")){
						dataEnc=Version.htmlCharSet.toString();
					}
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception","systemSet-->dataEnc");
				}
			}
			if(childElement.getNodeName().equalsIgnoreCase("bufferSize")){
				try{
					// Kilobytes to bytes, e.g. 8 becomes 8192; zero is accepted, negative values
					// are rejected.
					bufferSize=Integer.parseInt(textNode.getData().trim())*1024;
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception",lg.E_S_WebSystem[0].toString());
				}
				if(bufferSize<0){
					throw new MyException("webconfig.xml Exception",lg.E_S_WebSystem[0].toString());
				}
			}
			if(childElement.getNodeName().equalsIgnoreCase("threadPriority")){
				try{
					threadPriority=Integer.parseInt(textNode.getData().trim());
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception",lg.E_S_WebSystem[1].toString());
				}
				// Out-of-range values are clamped, not rejected: 10 becomes 8 and 1 becomes 3.
				if(threadPriority>8){
					threadPriority=8;
				}
				if(threadPriority<3){
					threadPriority=3;
				}
			}
			
			if(childElement.getNodeName().equalsIgnoreCase("clearTimeoutSession")){
				try{
					int tempInt=Integer.parseInt(textNode.getData().trim());
					// The MyException thrown here is caught by the catch below and thrown again
					// with the same message.
					if(tempInt<1){
						throw new MyException("webconfig.xml Exception",lg.E_S_WebSystem[4].toString());
					}
					// Minutes to milliseconds, e.g. 30 becomes 1800000.
					clearTimeoutSession=tempInt*60000;
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception",lg.E_S_WebSystem[4].toString());
				}
			}
			if(childElement.getNodeName().equalsIgnoreCase("clearDhtmlInstance")){
				// Only the text true, in any case, enables it; clearTime is read and checked only
				// when enabled.
				needClearDhtmlInstance=Boolean.parseBoolean(childElement.getAttribute("enable").trim());
				if(needClearDhtmlInstance){
					try{
						int tempInt=Integer.parseInt(childElement.getAttribute("clearTime"));
						if(tempInt<1 || tempInt>365){
							throw new MyException("webconfig.xml Exception",lg.E_S_WebSystem[8].toString());
						}
						// The 24L forces long arithmetic: 365 days is 31536000000 ms, past the int
						// range.
						clearDhtmlInstance=tempInt*24L*60*60000;
					}catch(Exception e){
						throw new MyException("webconfig.xml Exception",lg.E_S_WebSystem[8].toString());
					}
				}
			}
			if(childElement.getNodeName().equalsIgnoreCase("saveLogs")){
				needSaveLogs=Boolean.parseBoolean(childElement.getAttribute("enable").trim());
				try{
					// bufSize is required and must be positive even when logging is disabled;
					// logFileMaxSize is read only when it is enabled.
					logBufSize=Integer.parseInt(childElement.getAttribute("bufSize"))*1024;
					if(needSaveLogs){
						logFileMaxSize=Integer.parseInt(childElement.getAttribute("logFileMaxSize"))*1024;
						if(logFileMaxSize<1){
							throw new MyException("webconfig.xml Exception",lg.E_S_WebSystem[16].toString());
						}
					}
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception",lg.E_S_WebSystem[16].toString());
				}
				if(logBufSize<1){
					throw new MyException("webconfig.xml Exception",lg.E_S_WebSystem[16].toString());
				}
			}
		}
		//connectors
		tempNodeList=children.item(1).getChildNodes();
		for(int i=0;i<tempNodeList.getLength();i++){
			childElement=(Element)tempNodeList.item(i);
			textNode=(Text)childElement.getFirstChild();
			if(childElement.getNodeName().equalsIgnoreCase("coreConnectionNumber")){
				try{
					coreConnectionNumber=Integer.parseInt(textNode.getData().trim());
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception","connectors-->coreConnectionNumber "+lg.E_S_WebSystem[2].toString());
				}
				// Accepted range is 1 to 1000 inclusive.
				if(coreConnectionNumber<1 || coreConnectionNumber>1000){
					throw new MyException("webconfig.xml Exception","connectors-->coreConnectionNumber "+lg.E_S_WebSystem[2].toString());
				}
			}
			// The timeOut attribute, in minutes, is read before the element's text, which holds
			// the connection count.
			if(childElement.getNodeName().equalsIgnoreCase("maxConnectionNumber")){
				try{
					httpThreadTimeOut=Integer.parseInt(childElement.getAttribute("timeOut").trim());
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception",lg.E_S_WebSystem[18].toString());
				}
				if(httpThreadTimeOut<1){
					throw new MyException("webconfig.xml Exception",lg.E_S_WebSystem[18].toString());
				}
				// httpThreadTimeOut is a long, so this multiplication happens in long arithmetic.
				httpThreadTimeOut*=60000;
				
				try{
					maxConnectionNumber=Integer.parseInt(textNode.getData().trim());
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception","connectors-->maxConnectionNumber "+lg.E_S_WebSystem[2].toString());
				}
				if(maxConnectionNumber<1 || maxConnectionNumber>1000){
					throw new MyException("webconfig.xml Exception","connectors-->maxConnectionNumber "+lg.E_S_WebSystem[2].toString());
				}
				// Compares with whatever coreConnectionNumber holds at this point, so it relies on
				// coreConnectionNumber having been read earlier in the section.
				if(maxConnectionNumber<coreConnectionNumber){
					throw new MyException("webconfig.xml Exception","connectors--> "+lg.E_S_WebSystem[17].toString());
				}
			}
			if(childElement.getNodeName().equalsIgnoreCase("maxServerUnavailableNumber")){
				try{
					maxServerUnavailableNumber=Integer.parseInt(textNode.getData().trim());
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception","connectors-->maxServerUnavailableNumber "+lg.E_S_WebSystem[2].toString());
				}
				if(maxServerUnavailableNumber<1 || maxServerUnavailableNumber>1000){
					throw new MyException("webconfig.xml Exception","connectors-->maxServerUnavailableNumberr "+lg.E_S_WebSystem[2].toString());
				}
			}
			if(childElement.getNodeName().equalsIgnoreCase("maxPersistentConnectionsNumber")){
				try{
					maxPCNumber=Integer.parseInt(textNode.getData().trim());
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception",lg.E_S_WebSystem[9].toString());
				}
				if(maxPCNumber<1){
					throw new MyException("webconfig.xml Exception",lg.E_S_WebSystem[9].toString());
				}
			}
			if(childElement.getNodeName().equalsIgnoreCase("connectionTimeout")){
				try{
					// Seconds to milliseconds; zero is accepted and negative values are rejected.
					connectionTimeout=Integer.parseInt(textNode.getData().trim())*1000;
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception",lg.E_S_WebSystem[3].toString());
				}
				if(connectionTimeout<0){
					throw new MyException("webconfig.xml Exception",lg.E_S_WebSystem[3].toString());
				}
			}
			if(childElement.getNodeName().equalsIgnoreCase("HTTP")){
				try{
					// The port is parsed and range-checked even when enable is false.
					port=Integer.parseInt(childElement.getAttribute("port").trim());
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception",lg.E_S_WebSystem[7].toString());
				}
				if(port<1 || port>65535){
					throw new MyException("webconfig.xml Exception",lg.E_S_WebSystem[7].toString());
				}
				enableHttp=Boolean.parseBoolean(childElement.getAttribute("enable").trim());
			}
			// Port and keystore are read and checked only when enabled; otherwise sslData keeps
			// its defaults of false, 0 and null.
			if(childElement.getNodeName().equalsIgnoreCase("HTTPS")){
				sslData.sslEnable=Boolean.parseBoolean(childElement.getAttribute("enable").trim());
				if(sslData.sslEnable){
					try{
						sslData.sslPort=Integer.parseInt(childElement.getAttribute("port").trim());
					}catch(Exception e){
						throw new MyException("webconfig.xml Exception",lg.E_S_WebSystem[10].toString());
					}
					if(sslData.sslPort<1 || sslData.sslPort>65535){
						throw new MyException("webconfig.xml Exception",lg.E_S_WebSystem[10].toString());
					}
					// A relative keystore path is resolved against the working directory, as File
					// does; the file must already exist.
					sslData.keystoreFile=new File(childElement.getAttribute("keystoreFile").trim());
					if(!sslData.keystoreFile.exists()){
						throw new MyException("webconfig.xml Exception",lg.E_S_WebSystem[11].toString());
					}
					sslData.keystoreType=childElement.getAttribute("keystoreType").trim();
					sslData.keystorePass=childElement.getAttribute("keystorePass").trim().toCharArray();
					sslData.keyPass=childElement.getAttribute("keyPass").trim().toCharArray();
					sslData.needClientAuth=Boolean.parseBoolean(childElement.getAttribute("needClientAuth").trim());
				}
			}
		}
		
		//userApp
		tempNodeList=children.item(2).getChildNodes();
    	NodeList uaNodeList;
    	Object[] parameters;
    	Class[] parametersType;
    	Element uaElement;
		Text uaNode;
		for(int i=0;i<tempNodeList.getLength();i++){
			childElement=(Element)tempNodeList.item(i);
			// Disabled entries are skipped without any checks.
			if(Boolean.parseBoolean(childElement.getAttribute("enable").trim())){
				uaNodeList=childElement.getChildNodes();
				// Child 0 holds the class name, and every later child is one String constructor
				// argument, e.g. 3 children select a (String,String) constructor.
				parameters=new String[uaNodeList.getLength()-1];
				parametersType=new Class[uaNodeList.getLength()-1];
				for(int s=1;s<uaNodeList.getLength();s++){
					try{
						pareElement=(Element)uaNodeList.item(s);
						pareNode=(Text)pareElement.getFirstChild();
						parameters[s-1]=pareNode.getData().trim();
						parametersType[s-1]=String.class;
					}catch(Exception e){
						throw new MyException("webconfig.xml Exception","userApps-->userApp["+(i+1)+"]-->parameter");
					}
				}
				try{
					uaElement=(Element)uaNodeList.item(0);
					uaNode=(Text)uaElement.getFirstChild();
					String userAppClassName=uaNode.getData().trim();
					Class cs=Class.forName(userAppClassName);
					Constructor cst=cs.getConstructor(parametersType);
					// The new instance is not kept; only what its constructor does takes effect.
					cst.newInstance(parameters);
				}catch(ClassNotFoundException e){
					throw new MyException("webconfig.xml Exception","userApps-->userApp["+(i+1)+"]-->className "+lg.E_S_WebSystem[12]);
				}catch(NoSuchMethodException e){
					throw new MyException("webconfig.xml Exception","userApps-->userApp["+(i+1)+"]-->className, parameter "+lg.E_S_WebSystem[13]);
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception","userApps-->userApp["+(i+1)+"]-->className");
				}
			}
		}
		
		//mainHost
		tempNodeList=children.item(3).getChildNodes();
		for(int i=0;i<tempNodeList.getLength();i++){
			childElement=(Element)tempNodeList.item(i);
			if(childElement.getNodeName().equalsIgnoreCase("webPath")){
				try{
					textNode=(Text)childElement.getFirstChild();
					webPath[0]=processPath(textNode.getData().trim());
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception","mainHost-->webPath");
				}
			}
			if(childElement.getNodeName().equalsIgnoreCase("defaultHttpFile")){
				try{
					textNode=(Text)childElement.getFirstChild();
					defaultHttpFile[0]=textNode.getData().trim();
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception","mainHost-->defaultHttpFile");
				}
			}
			if(childElement.getNodeName().equalsIgnoreCase("dhtmlExtName")){
				try{
					textNode=(Text)childElement.getFirstChild();
					dhtmlExtName[0]="."+textNode.getData().trim().toLowerCase();
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception","mainHost-->dhtmlExtName");
				}
			}
			if(childElement.getNodeName().equalsIgnoreCase("maxPostLen")){
				try{
					textNode=(Text)childElement.getFirstChild();
					maxPostLen[0]=Integer.parseInt(textNode.getData().trim())*1024;
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception","mainHost-->"+lg.E_S_WebSystem[5].toString());
				}
				// Zero or negative sizes are rejected after conversion to bytes.
				if(maxPostLen[0]<=0){
					throw new MyException("webconfig.xml Exception","mainHost-->"+lg.E_S_WebSystem[5].toString());
				}
			}
			if(childElement.getNodeName().equalsIgnoreCase("session")){
				// timeOut is in minutes and must be at least 1; allowedMaxNumber only has to
				// parse.
				int timeOut=0;
				int allowedMaxNumber=0;
				try{
					timeOut=Integer.parseInt(childElement.getAttribute("timeOut").trim())*60000;
					if(timeOut<60000){
						// Thrown only to reach the catch below, which replaces it with the
						// localized message.
						throw new MyException(null,null);
					}
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception","mainHost-->session-->"+lg.E_S_WebSystem[6].toString());
				}
				try{
					allowedMaxNumber=Integer.parseInt(childElement.getAttribute("allowedMaxNumber").trim());
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception","mainHost-->session-->"+lg.E_S_WebSystem[15].toString());
				}
				sessionTable[0]=new DSessionTable(0,timeOut,allowedMaxNumber);
			}
			if(childElement.getNodeName().equalsIgnoreCase("listFile")){
				try{
					textNode=(Text)childElement.getFirstChild();
					listFile[0]=Boolean.parseBoolean(textNode.getData().trim());
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception","mainHost-->listFile");
				}
			}
			if(childElement.getNodeName().equalsIgnoreCase("needPassword")){
				needPassword[0]=Boolean.parseBoolean(childElement.getAttribute("enable").trim());
				if(needPassword[0]){
					// Same layout as userApp: child 0 names the class and later children are
					// String constructor arguments.
					NodeList npNodeList=childElement.getChildNodes();
					parameters=new String[npNodeList.getLength()-1];
					parametersType=new Class[npNodeList.getLength()-1];
					for(int s=1;s<npNodeList.getLength();s++){
						try{
							pareElement=(Element)npNodeList.item(s);
							pareNode=(Text)pareElement.getFirstChild();
							parameters[s-1]=pareNode.getData().trim();
							parametersType[s-1]=String.class;
						}catch(Exception e){
							throw new MyException("webconfig.xml Exception","mainHost-->needPassword-->parameter");
						}
					}
					try{
						uaElement=(Element)npNodeList.item(0);
						uaNode=(Text)uaElement.getFirstChild();
						String checkPSWclassName=uaNode.getData().trim();
						// "default" selects the built-in DefaultCheckServerPSW class.
						if(checkPSWclassName.equalsIgnoreCase("default")){
							checkPSWclassName="com.fenbenia.webserver.DefaultCheckServerPSW";
						}
						Class cs=Class.forName(checkPSWclassName);
						Constructor cst=cs.getConstructor(parametersType);
						// A class that is not a CheckServerPSW fails this cast and is reported
						// through the ClassCastException branch.
						checkServerPSW[0]=(CheckServerPSW)cst.newInstance(parameters);
					}catch(ClassNotFoundException e){
						throw new MyException("webconfig.xml Exception","mainHost-->needPassword-->className "+lg.E_S_WebSystem[12]);
					}catch(NoSuchMethodException e){
						throw new MyException("webconfig.xml Exception","mainHost-->needPassword-->className, parameter "+lg.E_S_WebSystem[13]);
					}catch(ClassCastException e){
						throw new MyException("webconfig.xml Exception","mainHost-->needPassword-->className "+lg.E_S_WebSystem[14]);
					}catch(Exception e){
						throw new MyException("webconfig.xml Exception","mainHost-->needPassword-->className");
					}
				}
			}
			if(childElement.getNodeName().equalsIgnoreCase("needCompress")){
				try{
					textNode=(Text)childElement.getFirstChild();
					needCompress[0]=Boolean.parseBoolean(textNode.getData().trim());
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception","mainHost-->needCompress");
				}
			}
			if(childElement.getNodeName().equalsIgnoreCase("autoCompile")){
				try{
					textNode=(Text)childElement.getFirstChild();
					autoCompile[0]=Boolean.parseBoolean(textNode.getData().trim());
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception","mainHost-->autoCompile");
				}
			}
		}
		
		//vHosts
		vHostName=new String[vHostNumber][];
		for(int k=0;k<vHostNumber;k++){
			// Virtual host k is root child k+4, after the four fixed sections.
			tempNodeList=children.item(k+4).getChildNodes();
			// Unlike the main host, children here are read by fixed position: hostName, webPath,
			// defaultHttpFile, dhtmlExtName, maxPostLen, session, listFile, needPassword,
			// needCompress, autoCompile.
			try{
				childElement=(Element)tempNodeList.item(0);
				textNode=(Text)childElement.getFirstChild();
				// Splits on "|", and StringTokenizer skips empty tokens, so "alpha||beta" gives
				// two names.
				StringTokenizer tempHostName=new StringTokenizer(textNode.getData().trim(),"|");
				vHostName[k]=new String[tempHostName.countTokens()];
				for(int i=0;i<vHostName[k].length;i++){
					vHostName[k][i]=tempHostName.nextToken();
				}
			}catch(Exception e){
				throw new MyException("webconfig.xml Exception","vHost["+(k+1)+"]-->hostName");
			}
			
			try{
				childElement=(Element)tempNodeList.item(1);
				textNode=(Text)childElement.getFirstChild();
				webPath[k+1]=processPath(textNode.getData().trim());
			}catch(Exception e){
				throw new MyException("webconfig.xml Exception","vHost["+(k+1)+"]-->webPath");
			}
			try{
				childElement=(Element)tempNodeList.item(2);
				textNode=(Text)childElement.getFirstChild();
				defaultHttpFile[k+1]=textNode.getData().trim();
			}catch(Exception e){
				throw new MyException("webconfig.xml Exception","vHost["+(k+1)+"]-->defaultHttpFile");
			}
			
			try{
				childElement=(Element)tempNodeList.item(3);
				textNode=(Text)childElement.getFirstChild();
				dhtmlExtName[k+1]="."+textNode.getData().trim().toLowerCase();
			}catch(Exception e){
				throw new MyException("webconfig.xml Exception","vHost["+(k+1)+"]-->dhtmlExtName");
			}
			
			try{
				childElement=(Element)tempNodeList.item(4);
				textNode=(Text)childElement.getFirstChild();
				maxPostLen[k+1]=Integer.parseInt(textNode.getData().trim())*1024;
			}catch(Exception e){
				throw new MyException("webconfig.xml Exception","vHost["+(k+1)+"]-->"+lg.E_S_WebSystem[5].toString());
			}
			if(maxPostLen[k+1]<=0){
				throw new MyException("webconfig.xml Exception","vHost["+(k+1)+"]-->"+lg.E_S_WebSystem[5].toString());
			}
			int timeOut=0;
			int allowedMaxNumber=0;
			try{
				childElement=(Element)tempNodeList.item(5);
				textNode=(Text)childElement.getFirstChild();
				// Same rule as the main host: at least one minute, stored in milliseconds.
				timeOut=Integer.parseInt(childElement.getAttribute("timeOut").trim())*60000;
				if(timeOut<60000){
					throw new MyException(null,null);
				}
			}catch(Exception e){
				throw new MyException("webconfig.xml Exception","vHost["+(k+1)+"]-->session-->"+lg.E_S_WebSystem[6].toString());
			}
			try{
				allowedMaxNumber=Integer.parseInt(childElement.getAttribute("allowedMaxNumber").trim());
			}catch(Exception e){
				throw new MyException("webconfig.xml Exception","vHost["+(k+1)+"]-->session-->"+lg.E_S_WebSystem[15].toString());
			}
			sessionTable[k+1]=new DSessionTable(k+1,timeOut,allowedMaxNumber);
			
			try{
				childElement=(Element)tempNodeList.item(6);
				textNode=(Text)childElement.getFirstChild();
				listFile[k+1]=Boolean.parseBoolean(textNode.getData().trim());
			}catch(Exception e){
				throw new MyException("webconfig.xml Exception","vHost["+(k+1)+"]-->listFile");
			}
			
			childElement=(Element)tempNodeList.item(7);
			// Child 7 is needPassword; its enable attribute is read outside any try.
			needPassword[k+1]=Boolean.parseBoolean(childElement.getAttribute("enable").trim());
			if(needPassword[k+1]){
				NodeList npNodeList=childElement.getChildNodes();
				parameters=new String[npNodeList.getLength()-1];
				parametersType=new Class[npNodeList.getLength()-1];
				for(int s=1;s<npNodeList.getLength();s++){
					try{
						pareElement=(Element)npNodeList.item(s);
						pareNode=(Text)pareElement.getFirstChild();
						parameters[s-1]=pareNode.getData().trim();
						parametersType[s-1]=String.class;
					}catch(Exception e){
						throw new MyException("webconfig.xml Exception","vHost["+(k+1)+"]-->needPassword-->parameter");
					}
				}
				try{
					uaElement=(Element)npNodeList.item(0);
					uaNode=(Text)uaElement.getFirstChild();
					String checkPSWclassName=uaNode.getData().trim();
					if(checkPSWclassName.equalsIgnoreCase("default")){
						checkPSWclassName="com.fenbenia.webserver.DefaultCheckServerPSW";
					}
					Class cs=Class.forName(checkPSWclassName);
					Constructor cst=cs.getConstructor(parametersType);
					checkServerPSW[k+1]=(CheckServerPSW)cst.newInstance(parameters);
				}catch(ClassNotFoundException e){
					throw new MyException("webconfig.xml Exception","vHost["+(k+1)+"]-->needPassword-->className "+lg.E_S_WebSystem[12]);
				}catch(NoSuchMethodException e){
					throw new MyException("webconfig.xml Exception","vHost["+(k+1)+"]-->needPassword-->className, parameter "+lg.E_S_WebSystem[13]);
				}catch(ClassCastException e){
					throw new MyException("webconfig.xml Exception","vHost["+(k+1)+"]-->needPassword-->className "+lg.E_S_WebSystem[14]);
				}catch(Exception e){
					throw new MyException("webconfig.xml Exception","vHost["+(k+1)+"]-->needPassword-->className");
				}
			}
			
			try{
				childElement=(Element)tempNodeList.item(8);
				textNode=(Text)childElement.getFirstChild();
				needCompress[k+1]=Boolean.parseBoolean(textNode.getData().trim());
			}catch(Exception e){
				throw new MyException("webconfig.xml Exception","vHost["+(k+1)+"]-->needCompress");
			}
			
			try{
				childElement=(Element)tempNodeList.item(9);
				textNode=(Text)childElement.getFirstChild();
				autoCompile[k+1]=Boolean.parseBoolean(textNode.getData().trim());
			}catch(Exception e){
				throw new MyException("webconfig.xml Exception","vHost["+(k+1)+"]-->autoCompile");
			}
		}
		
		// Built after all sections, so lg has been set by the regionSet element.
		dFmt=DateFormat.getDateTimeInstance(DateFormat.FULL,DateFormat.FULL,new Locale(lg.language.toString(),lg.region.toString()));
		dFmt.setTimeZone(TimeZone.getTimeZone(lg.timeZone.toString()));
		
		// Logs directory sits beside conf, e.g. "/srv/app/logs/".
		systemLogPath=systemRootPath.substring(0,systemRootPath.length()-8)+"logs"+File.separatorChar;
		if(needSaveLogs){
			File systemLogPathFile=new File(systemLogPath);
			// Creates the directory if needed before listing it.
			systemLogPathFile.mkdirs();
			File[] logFiles=systemLogPathFile.listFiles();
			int tempMaxLogsNo;
			// Finds the highest numbered log: with 3.log, 12.LOG and error.log, maxLogsNo becomes
			// 12 and error.log is skipped by the swallowed parse error.
			for(int i=0;i<logFiles.length;i++){
				String fileName=logFiles[i].getName().toLowerCase();
				if(fileName.endsWith(".log")){
					try{
						tempMaxLogsNo=Integer.parseInt(fileName.substring(0, fileName.length()-4));
						if(tempMaxLogsNo>maxLogsNo){
							maxLogsNo=tempMaxLogsNo;
						}
					}catch(Exception ex){}
				}
			}
			// Keeps appending to the highest-numbered file, or to 0.log when there is none.
			systemLogFile=new File(systemLogPath+maxLogsNo+".log");
		}
		
		// Loaders are made last, after every host's paths are set.
		libLoader=new LibLoader[vHostNumber+1];
		for(int i=0;i<=vHostNumber;i++){
			libLoader[i]=new LibLoader(i);
		}
		
	}
	
	/**
	 * Requires logging to be enabled, since systemLogFile is only assigned then. When the current
	 * file passes logFileMaxSize bytes it moves to the next number, e.g. 12.log at 1100000 bytes
	 * with a 1048576 limit gives 13.log; File.length is 0 for a file not yet created.
	 */
	public static File getSystemLogFile(){
		if(systemLogFile.length()>logFileMaxSize){
			systemLogFile=new File(systemLogPath+(++maxLogsNo)+".log");
		}
		return systemLogFile;
	}
	public static String getSystemPsw(){
		return systemPsw;
	}
	public static String getRegionSet(){
		return regionSet;
	}
	public static String getDataEnc(){
		return dataEnc;
	}
	public static String getUrlEnc(){
		return urlEnc;
	}
	/**
	 * Indexed getters take a host index: 0 for the main host, k+1 for virtual host k.
	 */
	public static String getWebPath(int i){
		return webPath[i];
	}
	public static String getDefaultHttpFile(int i){
		return defaultHttpFile[i];
	}
	public static boolean getListFile(int i){
		return listFile[i];
	}
	public static boolean getNeedPassword(int i){
		return needPassword[i];
	}
	public static boolean getNeedCompress(int i){
		return needCompress[i];
	}
	public static boolean getAutoCompile(int i){
		return autoCompile[i];
	}
	public static int getBufferSize(){
		return bufferSize;
	}
	public static DateFormat getDFmt() {
		return dFmt;
	}
	public static Version getLg() {
		return lg;
	}
	/**
	 * Returns the internal array itself; row k is virtual host k, whose settings use index k+1.
	 */
	public static String[][] getVHostName(){
		return vHostName;
	}
	public static int getMaxPostLen(int i){
		return maxPostLen[i];
	}
	public static int getVHostNumber() {
		return vHostNumber;
	}
	/**
	 * Returns the live map shared by all callers; dqmTableLock is the lock kept for it.
	 */
	public static HashMap<File,DqmItface> getDqmTable(int i) {
		return dqmTable[i];
	}
	public static HashMap<String,StaticPage.Entry> getStaticPageTable(int i) {
		return staticPageTable[i];
	}
	public static DSessionTable getSessionTable(int i) {
		return sessionTable[i];
	}
	public static DApplication getApplication(int i) {
		return application[i];
	}
	public static DCommand getCommand(int i) {
		return command[i];
	}
	public static long getClearTimeoutSession(){
		return clearTimeoutSession;
	}
	public static long getHttpThreadTimeOut(){
		return httpThreadTimeOut;
	}
	public static long getClearDhtmlInstance(){
		return clearDhtmlInstance;
	}
	public static boolean getNeedClearDhtmlInstance(){
		return needClearDhtmlInstance;
	}
	public static int getConnectionTimeout() {
		return connectionTimeout;
	}
	public static int getMaxConnectionNumber() {
		return maxConnectionNumber;
	}
	public static int getCoreConnectionNumber() {
		return coreConnectionNumber;
	}
	public static int getMaxServerUnavailableNumber() {
		return maxServerUnavailableNumber;
	}
	public static int getThreadPriority() {
		return threadPriority;
	}
	public static String getDhtmlExtName(int i) {
		return dhtmlExtName[i];
	}
	public static String getSystemWebFilePath() {
		return systemWebFilePath;
	}
	public static String getSystemRootPath() {
		return systemRootPath;
	}
	public static String getSystemClassPath() {
		return systemClassPath;
	}
	public static SSLData getSSLData() {
		return sslData;
	}
	public static int getPort(){
		return port;
	}
	/**
	 * Null for a host whose needPassword is false.
	 */
	public static CheckServerPSW getCheckServerPSW(int i) {
		return checkServerPSW[i];
	}
	public static boolean getNeedSaveLogs() {
		return needSaveLogs;
	}
	public static int getLogBufSize() {
		return logBufSize;
	}
	
	/**
	 * Turns both slash kinds into the platform separator, collapses repeated separators, keeps a
	 * leading one and returns the canonical path. For example, "a//b\c" on Unix becomes "a/b/c/"
	 * and is then made absolute against the working directory; "C:\x" on Windows keeps no leading
	 * separator. Empty input throws at charAt(0).
	 */
	private static String processPath(String webPath) throws IOException{
		webPath=webPath.replace('/', File.separatorChar);
		webPath=webPath.replace('\\', File.separatorChar);
		boolean needFirstSeparatorChar=(webPath.charAt(0)==File.separatorChar);
		StringTokenizer tempTok=new StringTokenizer(webPath,File.separator);
		webPath="";
		while(tempTok.hasMoreTokens()){
			webPath=webPath+tempTok.nextToken()+File.separatorChar;
		}
		if(needFirstSeparatorChar){
			webPath=File.separatorChar+webPath;
		}
		return (new File(webPath)).getCanonicalPath();
	}
	
	/**
	 * Plain holder for HTTPS settings; initWebconfig writes its private fields directly, and it
	 * has no setters.
	 */
	public static class SSLData{
		private boolean sslEnable;
		private boolean needClientAuth;
		private int sslPort;
		private File keystoreFile;
		private String keystoreType;
		private char[] keystorePass;
		private char[] keyPass;
		
		public SSLData(){
		
		}
		
		public boolean getSSLEnable(){
			return sslEnable;
		}
		
		public int getSSLPort(){
			return sslPort;
		}
		
		public File getKeystoreFile(){
			return keystoreFile;
		}
		
		public String getKeystoreType(){
			return keystoreType;
		}
		
		/**
		 * Both password getters return the stored array itself, so changes a caller makes are seen
		 * by every later caller.
		 */
		public char[] getKeystorePass(){
			return keystorePass;
		}
		
		public char[] getKeyPass(){
			return keyPass;
		}
		
		public boolean getNeedClientAuth(){
			return needClientAuth;
		}
	}
}
