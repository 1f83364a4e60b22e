/*
 * Fills the locale settings and message text for region CN and language zh by writing into holders
 * the class inherits from Version. cn declares no fields of its own, and Version is an interface,
 * so every name written here is an interface field. Java makes those fields public, static and
 * final, so the text lands in holders shared across the program rather than in this instance.
 * Messages are found only by their array and index, so each slot number acts as a key.
 */
package com.fenbenia.region;

/**
 * final fixes only the StringBuilder and array references, not their contents, so the constructor
 * may still append to the builders and assign array elements.
 */
public class cn implements Version{

/**
 * append adds to whatever a builder already holds, so region reads exactly CN, and likewise for
 * the other settings, only when the builders are empty on entry. Each further construction appends
 * the same text again. Any array write below throws ArrayIndexOutOfBoundsException if Version
 * sized that array smaller than its highest index used here plus one.
 */
public cn(){

		//\u533A\u57DF\u4FE1\u606F
		region.append("CN");
		// Language zh with region CN gives the zh-CN locale; htmlCharSet holds GBK, a Chinese
		// character encoding name.
		language.append("zh");
		htmlCharSet.append("GBK");
		// Asia/Shanghai is an IANA time-zone ID, the form that java.util.TimeZone.getTimeZone and
		// java.time.ZoneId.of accept.
		timeZone.append("Asia/Shanghai");
		enable.append("\u5f00\u542f");//kai1 qi3
		disable.append("\u5173\u95ed");
		

		//StartServer
		I_StartServer[0] = new StringBuilder("\u888B\u9F20\u86CB Web\u670D\u52A1\u5668\u542F\u52A8\u6210\u529F\uFF01 \u76D1\u542C\u7AEF\u53E3 = ");
		I_StartServer[1] = new StringBuilder("Web\u7A0B\u5E8F\u4E3B\u76EE\u5F55 = ");
		I_StartServer[2] = new StringBuilder("\u6700\u5927\u540C\u65F6\u53EF\u8FDE\u63A5\u6570 = ");
		I_StartServer[3] = new StringBuilder("\u6700\u5927\u80FD\u5904\u7406\u670D\u52A1\u5668\u65E0\u6548\u6570 = ");
		I_StartServer[4] = new StringBuilder("\u5C06\u8BBF\u95EE\u65E5\u5FD7\u8BB0\u5F55\u5230\u6587\u4EF6\uff1a");
		I_StartServer[5] = new StringBuilder("\u6838\u5FC3\u53EF\u8FDE\u63A5\u6570 = ");
		// E_StartServer needs four slots. Slot 0 begins with a space, so it reads correctly only
		// when joined after other text. Slots 1 and 2 name the HTTPS and HTTP port attributes
		// under connectors in webconfig.xml.
		E_StartServer[0] = new StringBuilder(" \u76EE\u5F55\u4E0D\u5B58\u5728");
		E_StartServer[1] = new StringBuilder("HTTPS\u76D1\u542C\u7AEF\u53E3\u5DF2\u7ECF\u5B58\u5728\uFF0C\u8BF7\u4FEE\u6539webconfig.xml\u6587\u4EF6\u7684connectors\u7684HTTPS\u7684port\u5C5E\u6027\u503C");
		E_StartServer[2] = new StringBuilder("HTTP\u76D1\u542C\u7AEF\u53E3\u5DF2\u7ECF\u5B58\u5728\uFF0C\u8BF7\u4FEE\u6539webconfig.xml\u6587\u4EF6\u7684connectors\u7684HTTP\u7684port\u5C5E\u6027\u503C");
		E_StartServer[3] = new StringBuilder("HTTP\u548CHTTPS\u90FD\u6CA1\u6709\u542F\u52A8");
		
		//Create_Java
		E_C_CreateJava[0] = new StringBuilder("\u7A0B\u5E8F\u6709\u9519\u8BEF\uFF0C\u5177\u4F53\u60C5\u51B5\u5982\u4E0B");
		E_C_CreateJava[1] = new StringBuilder("\u6307\u4EE4\u8BED\u6CD5\u6709\u9519\u8BEF");
		E_C_CreateJava[2] = new StringBuilder("\u9879\u7684\u503C\u6709\u95EE\u9898\uFF0C\u503C\u53EA\u80FD\u53D6\uFF1A");
		E_C_CreateJava[3] = new StringBuilder("\u7B2C\u4E00\u884C\u6CA1\u6709\u627E\u5230\u6807\u8BB0\u7B26\u53F7");
		E_C_CreateJava[4] = new StringBuilder("\u627E\u5230\u4E86%>\uFF0C\u4F46\u524D\u9762\u5374\u6CA1\u6709<%");
		E_C_CreateJava[5] = new StringBuilder("\u5728<%\u548C%>\u4E2D\u542B\u6709<%");
		E_C_CreateJava[6] = new StringBuilder("\u53EA\u6709\u4E00\u4E2A<%\u6216\u4E00\u4E2A%>\uFF0C\u5373<%\u548C%>\u6CA1\u6709\u6210\u5BF9\u51FA\u73B0");
		E_C_CreateJava[7] = new StringBuilder("\u672A\u77E5\u884C");
		E_C_CreateJava[8] = new StringBuilder("<%@\u540E\u9762\u7684\u6307\u4EE4\u540D\u79F0\u65E0\u6CD5\u652F\u6301");
		E_C_CreateJava[9] = new StringBuilder("\u52A8\u6001\u6587\u4EF6\u540D\u4E2D\u5B57\u7B26\u4E0D\u7B26\u5408java\u89C4\u8303");
		E_C_CreateJava[10] = new StringBuilder("\u52A8\u6001\u6587\u4EF6\u6240\u5728\u7684\u76EE\u5F55\u540D\u4E2D\u5B57\u7B26\u4E0D\u7B26\u5408java\u89C4\u8303");
		E_C_CreateJava[11] = new StringBuilder("\u6807\u8BC6\u4E2D\u542B\u6709\u975E\u6CD5\u7684\u5C5E\u6027");
		// Slots 12 and 14 quote response.outBinFile and response.sendRedirect, each together with
		// the statement return;.
		E_C_CreateJava[12] = new StringBuilder("response.outBinFile\u65B9\u6CD5\u540E\u5FC5\u987B\u7D27\u63A5\u7740return;");
		E_C_CreateJava[13] = new StringBuilder("\u6240\u8981\u63D2\u5165\u7684\u6587\u4EF6\u4E0D\u5B58\u5728");
		E_C_CreateJava[14] = new StringBuilder("response.sendRedirect\u65B9\u6CD5\u540E\u5FC5\u987B\u7D27\u63A5\u7740return;");
		E_C_CreateJava[15] = new StringBuilder("\u6307\u4EE4\u5FC5\u987B\u542B\u6709\u8FD9\u4E9B\u5C5E\u6027\uFF1A");
		E_C_CreateJava[16] = new StringBuilder("\u56E0\u4E3A\u7F16\u8BD1\u7684\u9700\u8981\uFF0C\u8BF7\u624B\u52A8\u5220\u9664\u6B64\u5DE5\u4F5C\u76EE\u5F55\uFF1A");
		E_C_CreateJava[17] = new StringBuilder("\u4E0D\u80FD\u5FAA\u73AF\u63D2\u5165\u540C\u4E00\u6587\u4EF6");
		//ListFile
		I_W_ListFile[0] = new StringBuilder("\u8FD4\u56DE\u4E0A\u5C42\u76EE\u5F55");
		I_W_ListFile[1] = new StringBuilder("\u672C\u6B21\u4F20\u8F93\u5DF2\u4F7F\u7528Gzip");
		I_W_ListFile[2] = new StringBuilder("\u672C\u6B21\u4F20\u8F93\u672A\u4F7F\u7528Gzip");
		I_W_ListFile[3] = new StringBuilder("Java\u65E0\u5904\u4E0D\u5728");
		
		// Each array from here to E_D_DCookie holds one message at index 0, so each needs at least
		// one element. E_D_DRequest[0] ends in " = " like the start-up labels.
		E_D_DRequest[0] = new StringBuilder("\u4E0D\u652F\u6301\u7684\u7F16\u7801 = ");
		// The angle brackets are written as &lt; and &gt; so the page directive shows as text when
		// the message is written into HTML output; the same text is repeated in the next line.
		E_D_MyOut[0] = new StringBuilder("\u6B64\u65B9\u6CD5\u65E0\u6CD5\u4F7F\u7528\uFF0C\u56E0\u4E3A\u6CA1\u6709\u5F00\u542F\u7F13\u5B58\uFF0C\u8BF7\u4F7F\u7528&lt;%@ page buffer=\"true\"%&gt;\u5F00\u542F\u7F13\u5B58");
		E_D_DResponse[0] = new StringBuilder("\u6B64\u65B9\u6CD5\u65E0\u6CD5\u4F7F\u7528\uFF0C\u56E0\u4E3A\u6CA1\u6709\u5F00\u542F\u7F13\u5B58\uFF0C\u8BF7\u4F7F\u7528&lt;%@ page buffer=\"true\"%&gt;\u5F00\u542F\u7F13\u5B58");
		// Slots 1 and 2 mean E_D_DResponse needs three elements; slot 1 contains the word null.
		E_D_DResponse[1] = new StringBuilder("\u91CD\u5B9A\u5411\u53C2\u6570\u4E0D\u80FD\u662F\u7A7A\u5B57\u7B26\u4E32\u6216null");
		E_D_DResponse[2] = new StringBuilder("\u6240\u8981\u63D2\u5165\u7684\u6587\u4EF6\u4E0D\u5B58\u5728\u6216\u8005\u662F\u4E2A\u76EE\u5F55");
		E_D_DMpFormData[0] = new StringBuilder("\u6240\u8981\u4FDD\u5B58\u7684\u6587\u4EF6\u8DEF\u5F84\u4E0D\u5B58\u5728\u6216\u6587\u4EF6\u65E0\u6CD5\u521B\u5EFA\u6216\u5176\u4ED6\u95EE\u9898");
		// The application and session messages quote setAttribute and null, and differ only in
		// their leading word.
		E_D_DApplication[0] = new StringBuilder("application\u7C7B\u7684setAttribute\u65B9\u6CD5\u7B2C\u4E00\u4E2A\u53C2\u6570\u4E0D\u80FD\u4E3Anull");
		E_D_DSession[0] = new StringBuilder("session\u7C7B\u7684setAttribute\u65B9\u6CD5\u7B2C\u4E00\u4E2A\u53C2\u6570\u4E0D\u80FD\u4E3Anull");
		// This text begins with a space, so it is meant to follow other text such as a value.
		E_D_DCookie[0] = new StringBuilder(" \u53C2\u6570\u503C\u4E3A\u7CFB\u7EDF\u4FDD\u7559\u503C\u6216\u8005\u542B\u6709\u975E\u6CD5\u5B57\u7B26\uFF0C\u4E0D\u80FD\u4F7F\u7528");
		//SessionTable
		I_D_DSessionTable[0] = new StringBuilder("\u8B66\u544A\uFF1A\u5F53\u524D\u6240\u5904\u7406\u7684session\u5DF2\u8D85\u51FA\u4E86\u7CFB\u7EDF\u80FD\u591F\u5904\u7406\u7684\u8303\u56F4\uFF0C\u6240\u6709\u4FDD\u5B58\u7684session\u5F3A\u5236\u6E05\u9664\u3002\u7CFB\u7EDF\u5141\u8BB8\u5904\u7406\u7684session\u6570 = ");
		//MyUrlDecoder
		E_W_MyURLDecoder[0] = new StringBuilder("\u8BF7\u68C0\u67E5webconfig.xml\u4E2DsystemSet\u7684urlEnc\u8BBE\u7F6E\uFF0C\u8BF7\u8BBE\u7F6E\u6B63\u786E\u7684\u7F16\u7801\u5982\u201CGBK\u201D");
		//WebSystem
		E_S_WebSystem[0] = new StringBuilder("systemSet\u7684bufferSize\u7684\u503C\u53EA\u80FD\u662F\u5927\u4E8E0\u7684\u6B63\u6574\u6570");
		E_S_WebSystem[1] = new StringBuilder("systemSet\u7684threadPriority\u4E0D\u80FD\u8BBE\u7F6E\u4E3A\u5C0F\u6570");
		// Unlike its neighbours, slot 2 names no key, only the numbers 1 and 1000.
		E_S_WebSystem[2] = new StringBuilder("\u5176\u503C\u53EA\u80FD\u662F\u5927\u4E8E\u7B49\u4E8E1\u4E14\u5C0F\u4E8E\u7B49\u4E8E1000\u7684\u6B63\u6574\u6570");	
		E_S_WebSystem[3] = new StringBuilder("connectors\u7684connectionTimeout\u7684\u503C\u53EA\u80FD\u662F\u5927\u4E8E\u6216\u7B49\u4E8E0\u7684\u6B63\u6574\u6570");	
		E_S_WebSystem[4] = new StringBuilder("systemSet\u7684clearTimeoutSession\u7684\u503C\u53EA\u80FD\u662F\u5927\u4E8E0\u7684\u6B63\u6574\u6570");	
		E_S_WebSystem[5] = new StringBuilder("maxPostLen\u7684\u503C\u53EA\u80FD\u662F\u5927\u4E8E0\u7684\u6B63\u6574\u6570");	
		E_S_WebSystem[6] = new StringBuilder("timeOut\u7684\u503C\u53EA\u80FD\u662F\u5927\u4E8E0\u7684\u6B63\u6574\u6570");	
		// Slots 7 and 10 cover the HTTP and HTTPS port attributes and contain 65535, the highest
		// TCP port number.
		E_S_WebSystem[7] = new StringBuilder("connectors\u7684HTTP\u7684port\u5C5E\u6027\u503C\u53EA\u80FD\u662F1\u523065535\u4E4B\u95F4\u7684\u6B63\u6574\u6570");	
		E_S_WebSystem[8] = new StringBuilder("systemSet\u7684clearDhtmlInstance\u7684\u5C5E\u6027clearTime\u7684\u503C\u53EA\u80FD\u662F1\u5230365\u4E4B\u95F4\u7684\u6B63\u6574\u6570");	
		// Slots 9 and 18 contain 2147483647, which equals Java's Integer.MAX_VALUE.
		E_S_WebSystem[9] = new StringBuilder("connectors\u7684maxPersistentConnectionsNumber\u7684\u503C\u53EA\u80FD\u662F\u5927\u4E8E\u7B49\u4E8E1\u4E14\u5C0F\u4E8E\u7B49\u4E8E2147483647\u7684\u6B63\u6574\u6570");	
		E_S_WebSystem[10] = new StringBuilder("connectors\u7684HTTPS\u7684port\u5C5E\u6027\u503C\u53EA\u80FD\u662F1\u523065535\u4E4B\u95F4\u7684\u6B63\u6574\u6570");	
		E_S_WebSystem[11] = new StringBuilder("connectors\u7684HTTPS\u7684keystoreFile\u5C5E\u6027\u503C\u4E2D\u6240\u6307\u5B9A\u7684\u8BC1\u4E66\u6587\u4EF6\u4E0D\u5B58\u5728");
		E_S_WebSystem[12] = new StringBuilder("\u6307\u5B9A\u7684\u7C7B\u4E0D\u5B58\u5728");
		E_S_WebSystem[13] = new StringBuilder("\u6307\u5B9A\u7684\u53C2\u6570\u65E0\u6CD5\u4E0E\u6307\u5B9A\u7C7B\u7684\u6784\u9020\u51FD\u6570\u76F8\u5339\u914D");
		// Slot 14 carries the full class name com.fenbenia.webserver.CheckServerPSW, while slots
		// 12 and 13 name no class.
		E_S_WebSystem[14] = new StringBuilder("\u6307\u5B9A\u7684\u7C7B\u5E76\u6CA1\u6709\u7EE7\u627Fcom.fenbenia.webserver.CheckServerPSW");
		E_S_WebSystem[15] = new StringBuilder("allowedMaxNumber\u7684\u503C\u53EA\u80FD\u662F\u6574\u6570");	
		E_S_WebSystem[16] = new StringBuilder("systemSet\u7684savelogs\u7684bufSize\u548clogFileMaxSize\u5C5E\u6027\u503C\u53EA\u80FD\u662F1\u52302097151\u4E4B\u95F4\u7684\u6B63\u6574\u6570");
		// Slot 17 names both maxConnectionNumber and coreConnectionNumber in one message.
		E_S_WebSystem[17] = new StringBuilder("maxConnectionNumber\u7684\u503C\u5FC5\u987B\u5927\u4E8E\u6216\u7B49\u4E8EcoreConnectionNumber\u7684\u503C");
		E_S_WebSystem[18] = new StringBuilder("connectors\u7684maxConnectionNumber\u7684timeOut\u5C5E\u6027\u503C\u53EA\u80FD\u662F1\u52302147483647\u4E4B\u95F4\u7684\u6B63\u6574\u6570");
		
		//ReBuild
		A_T_Rebuild[0] = new StringBuilder("\u8BF7\u8F93\u5165\u9700\u8981\u7F16\u8BD1\u7684\u4E3B\u673A\u6216\u865A\u62DF\u4E3B\u673A\u53F7\uFF1A");
		A_T_Rebuild[1] = new StringBuilder("\u8F93\u5165\u6D41\u51FA\u9519 \u6216\u8005 \u60A8\u8F93\u5165\u7684\u4E3B\u673A\u6216\u865A\u62DF\u4E3B\u673A\u53F7\u4E0D\u662F\u6570\u5B57\uFF01");
		A_T_Rebuild[2] = new StringBuilder("\u6240\u6307\u5B9A\u7684\u4E3B\u673A\u6216\u865A\u62DF\u4E3B\u673A\u4E0D\u5B58\u5728\u3002");
		A_T_Rebuild[3] = new StringBuilder("\u5148\u524D\u5DF2\u7F16\u8BD1\u7684\u6587\u4EF6\u65E0\u6CD5\u5168\u90E8\u5220\u9664\uFF0C\u8BF7\u624B\u52A8\u5220\u9664\u6B64\u76EE\u5F55\u53CA\u5176\u4E0B\u7684\u6240\u6709\u6587\u4EF6\u3002");
		A_T_Rebuild[4] = new StringBuilder("\u7F16\u8BD1\u8FC7\u7A0B\u4E2D\u51FA\u9519\uFF1A\r\n");
		A_T_Rebuild[5] = new StringBuilder("\u7F16\u8BD1\u6210\u529F\uFF01");
		A_T_Rebuild[6] = new StringBuilder("\u9690\u85CF\u52A8\u6001\u6587\u4EF6\u6E90\u4EE3\u7801\u8FC7\u7A0B\u4E2D\u51FA\u9519\uFF1A\r\n");
		// Slots 7 and 8 each quote the letter y inside parentheses.
		A_T_Rebuild[7] = new StringBuilder("\u662F\u5426\u9700\u8981\u9690\u85CF\u6E90\u4EE3\u7801(\u6309y\u9700\u8981\u9690\u85CF\uFF0C\u5176\u5B83\u952E\u65E0\u9700\u9690\u85CF)\uFF1F");
		A_T_Rebuild[8] = new StringBuilder("\u8B66\u544A\uFF1A\u9690\u85CF\u6E90\u4EE3\u7801\u64CD\u4F5C\u4F1A\u4F7F\u6E90\u4EE3\u7801\u6D88\u5931\uFF0C\u8BF7\u786E\u8BA4\u5DF2\u7ECF\u5907\u4EFD\u4E86\u6E90\u4EE3\u7801\u3002\u662F\u5426\u7EE7\u7EED(\u6309y\u7EE7\u7EED\uFF0C\u5176\u5B83\u952E\u9000\u51FA)\uFF1F");
		A_T_Rebuild[9] = new StringBuilder("\u9690\u85CF\u4EE3\u7801\u529F\u80FD\uFF1A");
		A_T_Rebuild[10] = new StringBuilder("\u9690\u85CF\u52A8\u6001\u6587\u4EF6\u7F16\u8BD1\u540E\u7684java\u6587\u4EF6\u6E90\u4EE3\u7801\u8FC7\u7A0B\u4E2D\u51FA\u9519\uFF1A\r\n");
		A_T_Rebuild[11] = new StringBuilder("\u9690\u85CF\u52A8\u6001\u6587\u4EF6\u6E90\u4EE3\u7801");
		A_T_Rebuild[12] = new StringBuilder("\u9690\u85CF\u52A8\u6001\u6587\u4EF6\u7F16\u8BD1\u540E\u7684java\u6587\u4EF6\u6E90\u4EE3\u7801");
		A_T_Rebuild[13] = new StringBuilder("\u52A8\u6001\u6587\u4EF6\u6700\u540E\u4FEE\u6539\u65F6\u95F4\u65E0\u6CD5\u53D8\u66F4");
		//LogUnit
		E_L_LogUnit[0] = new StringBuilder("\u65E5\u5FD7\u65E0\u6CD5\u5199\u5165\u6587\u4EF6\uFF1A");

	}

}
