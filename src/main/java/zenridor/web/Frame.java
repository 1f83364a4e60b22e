/*
 * Binds a bean to a JSP page so that one request can render form controls from the bean's fields
 * and the next request can write the submitted values back into a bean of the same class. The
 * constructors and the process*PageFrame factories wrap the bean and copy named request parameters
 * into it, walking dotted field paths through ProcessFieldValue. The multi-page forms also store
 * the output encoding and the Frame in the session, keyed by the bean's class name. The instance
 * h_* methods print HTML to the held output stream; input methods such as h_input_text record
 * their field name in id2attribute and take numbers from a shared tabindex counter. getActionBean
 * later consumes the stored Frame, caches its recorded field names under the request's current
 * path, and copies just those parameters into the bean it returns.
 */
package zenridor.web;

import com.fenbenia.dqm.DMpFormData;
import com.fenbenia.dqm.DRequestItface;
import com.fenbenia.dqm.DResponseItface;
import com.fenbenia.dqm.DServer;
import com.fenbenia.dqm.DSessionItface;
import com.fenbenia.dqm.MyOutItface;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

/**
 * javabean与jsp之间的桥梁类<br>
 * 负责把请求参数按字段名反射写入javabean,并输出对应的html控件
 */
public class Frame {

	/*****************************************************************************************************
	 ***************************************成员信息(constructor 和 setter 方法)(开始)******************************
	 *****************************************************************************************************/
	private static final String sessionOfFrameEnc = "$sessionOfFrameEnc$";
	/**
	 * Output encoding: passed to the encoding-aware out.print calls and used to decode request
	 * parameter values; the session-only constructor reads it back from the session.
	 */
	private String enc;
	/**
	 * Bean whose fields are read when rendering and written from request parameters; every
	 * dotted-path walk in getFieldValue and setFieldValue starts from here.
	 */
	private Object actionBean;
	/**
	 * Names of the fields rendered as controls by this Frame; getActionBean later copies back only
	 * request parameters with these names. Being a set, a name rendered twice is kept once, and
	 * its iteration order is not defined.
	 */
	private HashSet<String> id2attribute = new HashSet<String>();
	private DSessionItface session;
	private MyOutItface out;
	/**
	 * Cache for getResourceBundle, filled on first use.
	 */
	private java.util.ResourceBundle _tempBundle;
	/**<br>构造存于session里的Frame.<br>
	 * @param actionBeanClass 对应的bean(该bean是给jsp生成提供数据)
	 * @param iout jsp输出流(一般直接采用my_out)<br>
	 * @param isession session对象<br>
	 * @param ienc 输出编码
	 */
	public Frame(Class actionBeanClass,MyOutItface iout,DSessionItface isession,String ienc){
		// All four arguments are required; if any is null, no bean is created and a
		// NullPointerException is thrown.
		if(actionBeanClass!=null&&iout!=null&&isession!=null&&ienc!=null) {
			String actionBeanClassName=actionBeanClass.getName();
			// Creates a fresh bean by reflection from the class name, so the class needs an
			// accessible no-argument constructor; any failure is rethrown as a
			// NullPointerException.
			try {actionBean=Class.forName(actionBeanClassName).newInstance();}
			catch(Exception ex) {throw new NullPointerException("actionBean is null so can't create");}
			out=iout;session=isession;enc=ienc;
			// The encoding goes under a fixed key so a later Frame built without an output stream
			// can recover it, and this Frame goes under the bean's class name for getActionBean to
			// find. A second Frame for the same class replaces the first.
			session.setAttribute(sessionOfFrameEnc,enc);//只有session里面存有 会话Frame.enc
			session.setAttribute(actionBeanClassName,this);}
		else throw new NullPointerException("Frame all parameters can't equals null");
	}
	/**<br>构造未存于session里的Frame.<br>
	 * @param actionBean 对应的bean(该bean是给jsp生成提供数据)
	 * @param iout jsp输出流(一般直接采用my_out)<br>
	 * @param isession session对象<br>
	 * @param ienc 输出编码
	 */
	private Frame(Object actionBean,MyOutItface iout,DSessionItface isession,String ienc) {
		// Wraps a caller-supplied bean and writes nothing to the session;
		// processSingleOrMultiPageFrame decides separately whether to store it.
		if(actionBean!=null&&iout!=null&&isession!=null&&ienc!=null) {
			this.actionBean=actionBean;
			out=iout;session=isession;enc=ienc;
		}
		else throw new NullPointerException("Frame all parameters can't equals null");
	}
	/**<br>新建javabean并从session里取得编码来构造Frame,这样的Frame没有jsp的输出流<br>
	 * @param actionBeanClass 对应的bean(该bean是给jsp生成提供数据)
	 * @param isession session对象
	 */
	private Frame(Class actionBeanClass,DSessionItface isession) {
		// Used by getActionBean when no matching Frame is stored; out stays null, so this Frame
		// only serves to fill its bean.
		if(actionBeanClass!=null&&isession!=null) {
			String actionBeanClassName=actionBeanClass.getName();
			try {actionBean=Class.forName(actionBeanClassName).newInstance();}
			catch(Exception ex) {throw new NullPointerException("actionBean is null since can't create it");}
			// enc is whatever an earlier session-storing Frame left under the key, or null if none
			// ran in this session.
			session=isession;enc=(String)session.getAttribute(sessionOfFrameEnc);}//获取session里的Frame.enc
		else throw new NullPointerException("Frame all parameters can't equals null");
	}
  /**
   * 获取资源文件
   * @return (java.util.ResourceBundle)
   */
	private java.util.ResourceBundle getResourceBundle(){
		// Loaded once per Frame; it requires the session attribute "version" to be a
		// zenridor.region.Version.
		if(_tempBundle==null)
			_tempBundle=((zenridor.region.Version)session.getAttribute("version")).getBundle();
		return _tempBundle;
	}
	/**<br>设置Frame里面所承载的javabean<br>
	 * @param actionBean javabean bean to be set.
	 */
	public void setActionBean(Object actionBean) {this.actionBean=actionBean;}
// 根据fieldName(可以带.)得到actionBean相应变量的值
	/**<br>得到Frame里面所承载的javabean里属性值<br>
	 */
	public Object getFieldValue(String fieldName)throws Exception {
		// The path is split on literal dots and resolved one segment at a time, so
		// "user.address.city" yields actionBean.user, then its address, then that object's city,
		// which is returned.
		String[] fieldNameList=fieldName.split("\\.");
		Object obj=actionBean;
		for(int i=0;i<fieldNameList.length;i++) obj=ProcessFieldValue.getFieldValue(obj,fieldNameList[i]);
		return obj;}
/*****************************************************************************************************
 ***************************************成员信息(constructor 和 setter 方法)(结束)******************************
 *****************************************************************************************************/

/*****************************************************************************************************
 ***************************************成员操作 方法(开始)*****************************************************
 *****************************************************************************************************/

// 根据fieldName(可以带.)等于fieldValue 反射对actionBean相应变量赋相应的值
	private void setFieldValue(String fieldName,String[] fieldValue)throws Exception {
		// A missing or empty parameter reaches the setter as a one-element array holding null
		// instead of as null.
		if(fieldValue==null||fieldValue.length==0) fieldValue=new String[]{null};//fieldValue不得为null
		String[] fieldNameList=fieldName.split("\\.");
		Object obj=actionBean;
		// Resolves every segment except the last to reach the owning object, then sets the last
		// segment on it; for "user.name" it takes actionBean.user and sets its name.
		for(int i=0;i<fieldNameList.length-1;i++) obj=ProcessFieldValue.getFieldValue(obj,fieldNameList[i]);
		ProcessFieldValue.setFieldValue(obj,fieldNameList[fieldNameList.length-1],fieldValue);}
/*****************************************************************************************************
 ***************************************成员操作 方法(结束)*****************************************************
 *****************************************************************************************************/

/*****************************************************************************************************
 ********************************生成Frame 静态方法(开始)**********************************************
 *****************************************************************************************************/
  /**<br>静态方法,生成普通页面的Frame并把请求数据写入javabean<br>
   * 注意:不加Frame到session里面<br>
   * 该方法是将返回的javabean与Frame放在当前页面可以访问得到,在其它页面可能访问不了
   * @param actionBean 准备好的一个对象(如new DMember)
   * @param iout jsp输出流(一般直接采用my_out)<br>
   * @param isession session对象<br>
   * @param request request对象,里面存有数据<br>
   * @param ienc 输出编码
   * @param id2attribute 表单域名,也是javabean的成员变量名
   * @return 已经处理好数据的Frame
   */
	public static Frame processSinglePageFrame(Object actionBean,MyOutItface iout,DSessionItface isession,
			DRequestItface request,String ienc, String ... id2attribute) {
		// Same processing, but the Frame is not put in the session.
		return processSingleOrMultiPageFrame(actionBean, iout, isession, request,
				ienc, false, id2attribute);
	}
  /**<br>静态方法,生成多级页面的Frame并把请求数据写入javabean<br>
   * 该方法会在session里亦添加上Frame对象,主要是为了方便下级页面返回时或上级页面继续连接时可以自动装配javabean信息<br>
   * @param actionBean 准备好的一个对象(如new DMember)
   * @param iout jsp输出流(一般直接采用my_out)<br>
   * @param isession session对象<br>
   * @param request request对象,里面存有数据<br>
   * @param ienc 输出编码
   * @param id2attribute 表单域名,也是javabean的成员变量名
   * @return 已经处理好数据的Frame
   */
	public static Frame processMultiPageFrame(Object actionBean, MyOutItface iout,
      DSessionItface isession, DRequestItface request, String ienc,
      String ... id2attribute) {
		// Same processing, and the Frame plus the encoding are stored in the session for a later
		// page.
		return processSingleOrMultiPageFrame(actionBean, iout, isession, request,
				ienc, true, id2attribute);
	}
  /**
   * 静态方法,生成普通或多级页面的Frame并把请求数据写入javabean
   * @param actionBean 准备好的一个对象(如new DMember)
   * @param iout jsp输出流(一般直接采用my_out)<br>
   * @param isession session对象<br>
   * @param request request对象,里面存有数据<br>
   * @param ienc 输出编码
   * @param savetosession 是否把Frame添加到session中
   * @param id2attribute 表单域名,也是javabean的成员变量名
   * @return 已经处理好数据的Frame
   */
	private static Frame processSingleOrMultiPageFrame(Object actionBean,
			MyOutItface iout,DSessionItface isession,DRequestItface request,String ienc,
			boolean savetosession, String ... id2attribute) {
    // The private constructor checks for nulls. The names passed here are only used to copy values
    // and are not added to the Frame's recorded set; that set is filled only by the rendering
    // calls made later.
    Frame frame=new Frame(actionBean,iout,isession,ienc);
    // Each name is read from the request with the Frame's encoding; if one field fails, its stack
    // trace is printed and the loop goes on to the next name.
    for(int i=0;i<id2attribute.length;i++)
      try {
        frame.setFieldValue(id2attribute[i],
            request.getParameterValues(id2attribute[i],frame.enc));
      }
      catch(Exception ex) {ex.printStackTrace();}
    // Stores the same two session attributes as the public constructor, keyed by the runtime class
    // of the supplied bean.
    if(savetosession) {
      isession.setAttribute(sessionOfFrameEnc,ienc);//只有session里面存有 会话Frame.enc
      isession.setAttribute(actionBean.getClass().getName(),frame);}
    return frame;}
 /*****************************************************************************************************
  ********************************生成Frame 静态方法(结束)**********************************************
  *****************************************************************************************************/

/*****************************************************************************************************
 ********************************处理action 方法(开始)**********************************************
 *****************************************************************************************************/
  /**
   * <br>静态方法,得到actionBeanClass的对应的javabean,并把提交的参数写入其中.
   * <br>通常的语句为:DBean actionBean=(DBean)Frame.getActionBean(DBean.class,isession,req);
   * <br>所有处理不了的参数就等jsp通过其它方式获得或设置。
   */
	public static Object getActionBean(Class actionBeanClass,DSessionItface session,DRequestItface request)
		{return getActionBean(actionBeanClass,null,session,request,false);}
  /**
   * <br>静态方法,得到actionBeanClass的对应的javabean,并把提交的参数写入其中.
   * <br>通常的语句为:DBean actionBean=(DBean)Frame.getActionBean(DBean.class,isession,req,true);
   * <br>所有处理不了的参数就等jsp通过其它方式获得或设置。
   */
	public static Object getActionBean(Class actionBeanClass,DSessionItface session,DRequestItface request,boolean multipartForm)
		{return getActionBean(actionBeanClass,null,session,request,multipartForm);}
  /**
   * 把提交的数据扔到actionBean去,并把actionBean返回
   * @param actionBean
   * @param session
   * @param request
   * @return
   */
	public static Object getActionBean(Object actionBean,DSessionItface session,DRequestItface request)
		{return getActionBean(actionBean.getClass(),actionBean,session,request,false);}
// 静态方法,得到actionBeanClass的对应的javabean,按记录的字段名集合把请求参数写入
	private static Object getActionBean(Class actionBeanClass,Object actionBean,DSessionItface session,DRequestItface request,boolean multipartForm) {
		String actionBeanClassName=actionBeanClass.getName();
		// Looks for a Frame that a previous page stored under the bean's class name.
		Frame frame=(Frame)session.getAttribute(actionBeanClassName);
		HashSet<String> nowId2attribute;
		// A stored Frame is used only if its bean really is an instance of the requested class.
		if(frame!=null&&actionBeanClass.isInstance(frame.actionBean)) {
			// Removing it means each stored Frame is consumed once; a second call for the same
			// class takes the else branch.
			session.removeAttribute(actionBeanClassName);//注意了removeAttribute之前别用初始化frame方面的session
			// 如果还没设置，则设置处理该javabean时遍历字段名集合
			if(session.getAttribute(request.getNowPath())==null) session.setAttribute(request.getNowPath(),frame.id2attribute);
			nowId2attribute=frame.id2attribute;}
		else {frame=new Frame(actionBeanClass,session);
          nowId2attribute=(HashSet<String>)session.getAttribute(request.getNowPath());}
		// A caller-supplied bean replaces whichever bean the Frame holds, so the submitted values
		// are written into the caller's object.
		if(actionBean!=null) frame.actionBean=actionBean;// 若指定了初始的javabean,根据指定的javabean处理一次actionBean
      if(nowId2attribute!=null) {
        for(Iterator<String> iterator=nowId2attribute.iterator();iterator.hasNext();) {
          String id=iterator.next();
          try {
          String[] tempValues;
          // In multipart mode, file entries become null, so only text values reach the bean;
          // entries [text "a", file, text "b"] give ["a", null, "b"].
          if(multipartForm) {
            DMpFormData.FormDataEntry[] tempFDEs=request.getFormDataEntryValues(id);
            if(tempFDEs==null) tempValues=null;
            else {
              tempValues=new String[tempFDEs.length];
              for(int k=0;k<tempFDEs.length;k++) {
                if(tempFDEs[k].isFile()) tempValues[k]=null;
                else tempValues[k]=tempFDEs[k].getValue(frame.enc);}}}
          else tempValues=request.getParameterValues(id,frame.enc);
          // A failure on one field is printed and the remaining fields are still processed.
          frame.setFieldValue(id,tempValues);}
          catch (Exception e) {e.printStackTrace();}}}/*ends if(nowId2attribute!=null) */
		// Returns the bean; the temporary Frame is discarded.
		return frame.actionBean;}
/*****************************************************************************************************
 ********************************处理action 方法(结束)**********************************************
 *****************************************************************************************************/

/*****************************************************************************************************
 ************************************对外使用的Frame方法(开始)*****************************************
 *****************************************************************************************************/
	private int tabindex=1;
	public static final String inputStyle=
		"style=\"BORDER-RIGHT: #25658b 1px solid; BORDER-TOP: #25658b 1px solid; BORDER-LEFT: #25658b 1px solid; BORDER-BOTTOM: #25658b 1px solid\"";
	public static final String buttonStyle=
		"style=\"BORDER-RIGHT: 1px solid #000000; BORDER-TOP: 1px solid #FFFFFF; FONT-SIZE: 11px; BORDER-LEFT: 1px solid #FFFFFF; COLOR: #404040; PADDING-TOP: 1px; BORDER-BOTTOM: 1px solid #000000; line-height: 14px; visibility: visible; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#ffffff, EndColorStr=#D4DEE7); font-weight: bold;\"";
	/**
	 * 获得下一个tabindex
	 * @return 下一个tabindex
	 */
	public int getNextTableIndex(){return tabindex++;}
//==============================================================output
  public static void h_output_text(MyOutItface out,String content,String enc)throws IOException {
    // Null content is printed as an empty string after passing through DServer.HTMLEncode.
    if(content==null) content="";
    out.print(DServer.HTMLEncode(content),enc);
  }

  /**
   * Returns the HTMLEncode result instead of printing it; null becomes empty.
   */
  public static String get_content(String content) throws IOException {
    if(content==null) content="";
    return DServer.HTMLEncode(content);
  }

	/**
	 * Same as the static printer but uses this Frame's stream and encoding.
	 */
	public void h_output_content(String content)throws IOException{
		if(content==null) content="";
		out.print(DServer.HTMLEncode(content),enc);}

  /**
   * Returns the field's raw toString without HTMLEncode; a null field or any exception gives "".
   */
  public String get_ori_text(String fieldName) {
        try {
          Object fieldValue;
          if((fieldValue=getFieldValue(fieldName))==null) fieldValue="";
          return fieldValue.toString();}
        catch(Exception ex) {ex.printStackTrace();}
        return "";}

	/**
	 * Like get_ori_text, but the value passes through DServer.HTMLEncode.
	 */
	public String get_text(String fieldName) {
		try {
			Object fieldValue;
			if((fieldValue=getFieldValue(fieldName))==null) fieldValue="";
			return DServer.HTMLEncode(fieldValue.toString());}
		catch(Exception ex) {ex.printStackTrace();}
    return "";}

	/**
	 * Prints the raw toString of the field; errors are printed and nothing is output.
	 */
	public void h_output_ori_text(String fieldName) {
		try {
			Object fieldValue;
			if((fieldValue=getFieldValue(fieldName))==null) fieldValue="";
			out.print(fieldValue.toString(),enc);}
		catch(Exception ex) {ex.printStackTrace();}}

	/**
	 * Prints the HTMLEncode-d field value; a null field prints as empty.
	 */
	public void h_output_text(String fieldName) {
		try {
			Object fieldValue;
			if((fieldValue=getFieldValue(fieldName))==null) fieldValue="";
			out.print(DServer.HTMLEncode(fieldValue.toString()),enc);}
		catch(Exception ex) {ex.printStackTrace();}}

//==============================================================input
	public void h_hidden_input(String fieldName,Object value) {
		// Recording the name makes getActionBean copy this field back; the value is printed via
		// string concatenation and takes no tabindex.
		id2attribute.add(fieldName);
		try {
			if(value==null) value="";
			out.print("<input type=\"hidden\" name=\""); out.print(fieldName);out.print("\" value=\""+value,enc);out.print("\">");}
		catch(Exception ex) {ex.printStackTrace();}}

	/**
	 * A null type defaults to "text", and a caller can pass another type such as "password". The
	 * value comes from the bean, goes through HTMLEncode, and takes one tabindex.
	 */
	public void h_input_text(String fieldName,String type,int controlSize) {
		id2attribute.add(fieldName);
		if(type==null) type="text";
		try {Object fieldValue;
        if((fieldValue=getFieldValue(fieldName))==null) fieldValue="";
        out.print("<input name=\""+fieldName+"\" size=\""+controlSize+"\" type=\""+type+"\" value=\""+DServer.HTMLEncode(fieldValue.toString())+"\" tabindex=\""+(tabindex++)+"\">",enc);}
    catch(Exception ex) {ex.printStackTrace();}}

// <textarea>
	public void h_input_textarea(String fieldName,int rows,int cols) {
		// Delegates with no title attribute.
		h_input_textarea(fieldName, rows, cols, null);
	}
	public void h_input_textarea(String fieldName,int rows,int cols,String title) {
		id2attribute.add(fieldName);
		try {Object fieldValue;
        if((fieldValue=getFieldValue(fieldName))==null) fieldValue="";
        // The title attribute is written only when title is non-null; the body is the HTMLEncode-d
        // field value.
        out.print("<textarea rows=\""+rows+"\" name=\""+fieldName+'\"',enc);
        if(title!=null)out.print(" title=\""+title+'\"',enc);
        out.print(" cols=\""+cols+"\" tabindex=\""+(tabindex++)+"\">");
        out.print(DServer.HTMLEncode(fieldValue.toString()),enc);
        out.print("</textarea>");}
		catch(Exception ex) {ex.printStackTrace();}}
// radio, checkbox, select ...
	public void h_select(String fieldName,HSelectList list,int controlSize) {
		id2attribute.add(fieldName);
		// An option is marked selected when the field value equals the list value under equals,
		// not by comparing string forms; a null field selects nothing.
		try {Object fieldValue=getFieldValue(fieldName);out.println("<select size=\""+controlSize+"\" name=\""+fieldName+"\" tabindex=\""+(tabindex++)+"\">",enc);String selected;int s=list.getSize();
        for(int i=0;i<s;i++) {
          if(fieldValue==null||!fieldValue.equals(list.getValue(i)))selected="";
          else selected=" selected";
          out.print("<option"+selected+" value=\""+list.getValue(i)+"\">",enc);out.print(list.getName(i),enc);out.println("</option>");}//ends for(int i=0;i<s;i++)
        out.print("</select>");}//ends try
    catch(Exception ex) {ex.printStackTrace();}}

	/**
	 * All radios in the group share one tabindex, which is advanced once after the loop. The
	 * separator follows every label but the last: items A, B, C with split "|" print "A|", "B|",
	 * "C".
	 */
	public void h_radio(String fieldName,HSelectList list,String split) {
		id2attribute.add(fieldName);
		try {Object fieldValue=getFieldValue(fieldName);int s=list.getSize();
        for(int i=0;i<s;i++) {
          String selected;
          if(fieldValue==null||!fieldValue.equals(list.getValue(i)))selected="";
          else selected=" checked";
          out.print("<input type=\"radio\" value=\""+list.getValue(i)+"\" name=\""+fieldName+"\" tabindex=\""+tabindex+"\""+selected+">",enc);
          if(i==s-1)out.println(list.getName(i),enc);//最后一个不加任何东西
          else out.println(list.getName(i)+split,enc);}//ends for(int i=0;i<s;i++)
        tabindex++;}//ends try
    catch(Exception ex) {ex.printStackTrace();}}

	/**
	 * The box is checked when the bean's field equals the given value; each box takes its own
	 * tabindex.
	 */
	public void h_checkbox(String fieldName,Object value) {
		id2attribute.add(fieldName);
		try {Object fieldValue=getFieldValue(fieldName);String selected;
        if(fieldValue==null||!fieldValue.equals(value))selected="";
        else selected=" checked";
        out.print("<input type=\"checkbox\" name=\"");out.print(fieldName,enc);out.print("\" value=\""+value,enc);
        out.print("\" tabindex=\""+(tabindex++)+"\"");out.print(selected+">");}
    catch(Exception ex){ex.printStackTrace();}}

	/**
	 * The checked state comes from the caller, not from the bean.
	 */
	public void h_single_checkbox(String fieldName,String value,boolean checked) {
		id2attribute.add(fieldName);
		try {out.print("<input type=\"checkbox\" name=\"");out.print(fieldName,enc);out.print("\" value=\"");out.print(value,enc);
    	out.print("\" tabindex=\""+(tabindex++)+"\"");if(checked) out.print(" checked>");else out.print(">");}
		catch(Exception ex) {ex.printStackTrace();}}

	/**
	 * The name is not recorded, so this box is not copied back into a bean. Its script function
	 * sets every form element named ctrlfieldName to this box's checked state.
	 */
	public void h_ctrlall_checkbox(String fieldName,String ctrlfieldName,boolean checked) {
		try{String fid=fieldName+"Function";
		out.println("<script language=\"JavaScript\"><!--");
		out.println("function "+fid+"(form) {");
		out.println("for (var i=0;i<form.elements.length;i++) {");
		out.println("var e=form.elements[i];");
		out.println("if (e.name == '"+ctrlfieldName+"')");
		out.println("e.checked = form."+fieldName+".checked;");
		out.println("}}");
		out.println("//--></script>");
		out.print("<input type=\"checkbox\" name=\""+fieldName+"\" value=\"on\" onclick=\""+fid+"(this.form)\"");
		out.print(" tabindex=\""+(tabindex++)+"\"");if(checked) out.print(" checked>");else out.print(">");}
		catch(Exception ex) {ex.printStackTrace();}}

	/**
	 * The input HTML is built once, so the first file field and every one the script appends carry
	 * the same name and tabindex. The field name is not recorded in id2attribute.
	 */
	public void h_multi_upload(String fieldName,int controlSize,String addMoreAttachmentButtonName){
		String frameId=fieldName+"Frame";
		String functionId=fieldName+"Function";
		String uploadHtmlCode="<input type=\"file\" name=\""+fieldName+"\" size=\""
      +controlSize+"\" onkeydown=\"return false;\" oncontextmenu=\"return false\" tabindex=\""+(tabindex++)+"\">";
		try{out.println("<script language=\"JavaScript\"><!--");
		out.println("function "+functionId+"() {");
		out.println("var str = '<br>"+uploadHtmlCode+"';");
		out.println("document.getElementById(\""+frameId+"\").insertAdjacentHTML(\"beforeEnd\",str);");
		out.println("}");
		out.println("//--></script>");
    out.print("<div id=\""+frameId+"\">");
    out.print(uploadHtmlCode);
    out.print("</div>");
		out.print("<img src=\"/images/clip.gif\">");
    out.print("<a href=\"javascript:"+functionId+"();\">"+addMoreAttachmentButtonName+"</a>",enc);}
		catch(IOException ex) {ex.printStackTrace();}}
// 生成链接,点击后变为灰色文字;url与nowUrl相同时直接输出灰色文字
	public static String h_text_link(String fieldName,DResponseItface response,String url,String fontName,String nowUrl){
    // The link is shown disabled when url equals nowUrl, compared before encodeURL; url must be
    // non-null, and a null nowUrl always gives an enabled link.
    StringBuilder content=new StringBuilder();boolean disable=url.equals(nowUrl);
    String frameId=fieldName+"Frame",functionId=fieldName+"Function";
    // encodeURL is applied only when a response is given.
    if(response!=null) url=response.encodeURL(url);//在这里加上sessionId
    String enableLinkCode="<a href=\""+url+"\" onclick=\""+functionId+"();\">"+fontName+"</a>";
    String disableLinkCode="<font color='#ACA899'>"+fontName+"</font>";
    content.append("<span id=\""+frameId+"\">");
    if(disable) content.append(disableLinkCode); else content.append(enableLinkCode);
    content.append("</span>");
    // The script is emitted only for an enabled link; clicking it swaps the span's content for the
    // grey text.
    if(!disable) {content.append("<script language=\"JavaScript\"><!--\r\n");
      content.append("function "+functionId+"() {");
      content.append("document.getElementById(\""+frameId+"\").innerHTML=\""+disableLinkCode+"\";");
      content.append("}");
      content.append("//--></script>");}
    return content.toString();}

	/**
	 * Prints the generated markup instead of returning it.
	 */
	public static void h_text_link(String fieldName, DResponseItface response,String url,String fontName,MyOutItface out,String enc,String nowUrl){
		try{out.print(h_text_link(fieldName,response,url,fontName,nowUrl),enc);}
		catch(IOException ex) {ex.printStackTrace();}}

	/**
	 * Passes a null nowUrl, so the link is always enabled.
	 */
	public void h_text_link(String fieldName, DResponseItface response,String url,String fontName) {
		try{out.print(h_text_link(fieldName,response,url,fontName,null),enc);}
		catch(IOException ex) {ex.printStackTrace();}}

	/**
	 * Page numbers are appended to pageAttributesUrl; for "list.htm?page=" at page 3 of 5,
	 * previous goes to "list.htm?page=2" and next to "list.htm?page=4". Page 1 has no previous
	 * link and the last page has no next link.
	 */
	public void h_multipage_link(String fieldName, DResponseItface response,String pageAttributesUrl,int currentPageId,int allPageCount){
		try {java.util.ResourceBundle bundle=getResourceBundle();
      if(currentPageId>1) {h_text_link("previousPageLink",response,pageAttributesUrl+(currentPageId-1),bundle.getString("comm_previous_page"));out.print("&nbsp;&nbsp;|&nbsp;&nbsp;");}
      if(currentPageId<allPageCount) {h_text_link("nextPageLink",response,pageAttributesUrl+(currentPageId+1),bundle.getString("comm_next_page"));out.print("&nbsp;&nbsp;|&nbsp;&nbsp;");}
      out.println(currentPageId+"/"+allPageCount);
      // On Enter, the jump box navigates to pageAttributesUrl plus the typed number plus the
      // session part of encodeURL("?"), with the leading "?" removed by substring(1).
      out.print("<input onkeydown=\"if(event.keyCode==13) {window.location='"+pageAttributesUrl+"'+this.value+'");
      out.print(response.encodeURL("?").substring(1),"US-ASCII");
      out.print("';this.disabled=true;}\" style=\"BORDER-RIGHT: #25658b 1px solid; BORDER-TOP: #25658b 1px solid; BORDER-LEFT: #25658b 1px solid; BORDER-BOTTOM: #25658b 1px solid\" size=\"1\" name=\""+fieldName+"\">");}
		catch(IOException ex) {ex.printStackTrace();}}

	public void h_output_fcontent_preview_button(String fieldName,String fieldValue,DResponseItface response){
		// Posts the form to the preview page in a new window by changing the form's action and
		// target before submitting.
		h_output_button(fieldName,"button",fieldValue,"onclick=\"this.form.action='"+response.encodeURL("/forum/preview.htm")+"';this.form.target='_blank';this.form.submit()\"");}

	public void h_output_button(String fieldName,String type,String fieldValue) {
    h_output_button(fieldName, type, fieldValue, null);}

	/**
	 * The extra script attribute is inserted only when non-null; each button takes one tabindex.
	 */
	public void h_output_button(String fieldName,String type,String fieldValue,String javascript) {
		try {out.print("<input type=\""+type+"\" value=\""+fieldValue+"\" ",enc);
      out.print("name=\""+fieldName+"\" ");
      out.print("style=\"BORDER-RIGHT: 1px solid #000000; BORDER-TOP: 1px solid #FFFFFF; FONT-SIZE: 11px; BORDER-LEFT: 1px solid #FFFFFF; COLOR: #404040; PADDING-TOP: 1px; BORDER-BOTTOM: 1px solid #000000; line-height: 14px; visibility: visible; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#ffffff, EndColorStr=#D4DEE7); font-weight: bold;\"");
      if(javascript!=null){out.print(' ');out.print(javascript);}
      out.print(" tabindex=\""+(tabindex++)+"\">");}
		catch(IOException ex) {ex.printStackTrace();}}

	/**
	 * When clicked, the button disables itself and then navigates to url.
	 */
	public void h_output_cbutton(String fieldName,String url,String fieldValue){
		try{out.print("<input type=\"button\" value=\""+fieldValue+"\" ",enc);
      out.print("name=\""+fieldName+"\" ");
      out.print("onclick=\"this.disabled=true;document.location.href='");
      out.print(url,enc);
      out.print("';\" ");
      out.print("style=\"BORDER-RIGHT: 1px solid #000000; BORDER-TOP: 1px solid #FFFFFF; FONT-SIZE: 11px; BORDER-LEFT: 1px solid #FFFFFF; COLOR: #404040; PADDING-TOP: 1px; BORDER-BOTTOM: 1px solid #000000; line-height: 14px; visibility: visible; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#ffffff, EndColorStr=#D4DEE7); font-weight: bold;\"");
      out.print(" tabindex=\""+(tabindex++)+"\">");}
		catch(IOException ex) {ex.printStackTrace();}}

	public void h_output_checkimg(DResponseItface response) {
		try{java.util.ResourceBundle bundle=getResourceBundle();
			out.print("<a href=\"javascript:reloadcode();\">");
			// A random query value makes each load request a new image; reloadcode repeats this
			// with a new random number plus the session part of the URL.
			out.print("<img border=\"0\" id=\"_safecode\" src=\""); out.print(response.encodeURL("/checkimg/get_check_value.htm?"+Math.random()));out.print("\"");
			out.print(" width=\"50\" height=\"25\" align=\"absbottom\" hspace=\"10\" alt=\"");out.print(bundle.getString("comm_checkimg"),enc);
			out.print("\"></a>");
			out.println(bundle.getString("comm_checkcodeinfo"),enc);
			out.println("<script language=javascript><!--");
			out.println("function reloadcode() {");
			out.println("document.getElementById('_safecode').src = '/checkimg/get_check_value.htm?'+ Math.random() + '"+response.encodeURL("?").substring(1)+"';");
			out.println("}");
			out.println("//--></script>");}
		catch(IOException ex) {ex.printStackTrace();}}

	/**
	 * These getters read the popup container and object names either from the request, as sent by
	 * the ubb popups, or from the session, as stored by the account search popup.
	 */
	public static String getPopSetContainerName(DRequestItface request) {return request.getParameter("popSetContainerName");}
	public static String getPopSetHtmObjName(DRequestItface request,int id){return request.getParameter("popSetHtmObjName"+id);}
	public static String getPopSetContainerName(DSessionItface session){return (String)session.getAttribute("popSetContainerName");}
	public static String getPopSetHtmObjName(DSessionItface session,int id) {return (String)session.getAttribute("popSetHtmObjName"+id);}

	public void h_output_pop_account_search(String fieldName,DResponseItface response,String formName,String htmObjName) {
		String fid=fieldName+"Function";
		String openurl=response.encodeURL("/account/search_account_pop.htm");
		// The popup page finds its target form and field in these session attributes; the second
		// field name is stored with index 0.
		session.setAttribute("popSetContainerName",formName);//第一个参数设置container名
		session.setAttribute("popSetHtmObjName0",htmObjName);
		try{out.println("<script language=javascript><!--");
			out.print("function "+fid+"() {");
			out.print("var str='"+openurl+"';");
			out.print("window.open(str, '', 'width=600, height=600,left=100,top=50,scrollbars=yes');");
			out.println("}");
			out.print("//--></script>");
			out.print("<a href=\"###\" onclick=\""+fid+"()\">");
			out.print("<img border=\"0\" src=\""+"/images/lookup.gif"+"\"></a>");}
		catch(IOException ex){ex.printStackTrace();}}

	/**
	 * @param fieldName
	 * @param response
	 * @param textAreaName textarea框的name参数
	 * @param linkName 关联的字符串,如:<font color='#FF0000'>插入(图片、文件、多媒体)</font>
	 */
	public void h_output_pop_ubb_img(String fieldName,DResponseItface response,String formName,String textAreaName,String siteName,String linkName) {
		String fid=fieldName+"Function";
		// Unlike the account search popup, the target names travel as query parameters, so the
		// popup reads them with the request getters.
		String openurl=response.encodeURL("/ubb_img/ubb_img_pop.htm?popSetContainerName="+formName+
				"&popSetHtmObjName0="+textAreaName+
				"&popSetHtmObjName1="+siteName);
		try{out.println("<script language=javascript><!--");
			out.print("function "+fid+"() {");
			out.print("var str='"+openurl+"';");
			out.print("window.open(str, '', 'width=300, height=250,left=100,top=50,scrollbars=yes');");
			out.println("}");
			out.print("//--></script>");
			out.print("<a href=\"###\" onclick=\""+fid+"()\">");
			out.print(linkName+"</a>",enc);}
		catch(IOException ex){ex.printStackTrace();}}

	/**
	 * @param fieldName
	 * @param response
	 * @param textAreaName textarea框的name参数
	 * @param linkName 关联的字符串,如:<font color='#FF0000'>插入(图片、文件、多媒体)</font>
	 */
	public void h_output_pop_ubb_code(String fieldName,DResponseItface response,String formName,String textAreaName,String siteName,String linkName) {
		String fid=fieldName+"Function";
		// Same scheme as h_output_pop_ubb_img, but it opens the code popup in a larger window.
		String openurl=response.encodeURL("/ubb_img/ubb_code_pop.htm?popSetContainerName="+formName+
				"&popSetHtmObjName0="+textAreaName+
				"&popSetHtmObjName1="+siteName);
		try{out.println("<script language=javascript><!--");
			out.print("function "+fid+"() {");
			out.print("var str='"+openurl+"';");
			out.print("window.open(str, '', 'width=650, height=480,left=100,top=50,scrollbars=yes');");
			out.println("}");
			out.print("//--></script>");
			out.print("<a href=\"###\" onclick=\""+fid+"()\">");
			out.print(linkName+"</a>",enc);}
		catch(IOException ex){ex.printStackTrace();}}

	/**
	 * Returns, rather than prints, an anchor that opens the account view for uid in a small
	 * window.
	 */
	public static String getAccountViewLinkUrl(DResponseItface response,long uid,String button) {
		return "<a href=### onclick=\"javascript:window.open('"+
				response.encodeURL("/account/account_view.htm?tuser.id="+uid)+
				"','','height=240,width=460,scrollbars=1,toolbar=0,location=0,status=0,menubar=0');\">"+button+"</a>";}

	/**
	 * The download URL carries the session id as a DQMSESSIONID parameter; the title joins a
	 * bundle text with the file name.
	 */
	public String getForumFileDownloadUrl(Long fileId,boolean isForumSubjectFile,String forumFileName){
		java.util.ResourceBundle bundle=getResourceBundle();StringBuilder rt=new StringBuilder();
		rt.append("<a title=\"").append(bundle.getString("comm_download_attachment"));rt.append(forumFileName);
		rt.append("\" href=\"").append("servlet/getfile.htm?id=").append(fileId);
		rt.append("&forumSubjectFile=").append(isForumSubjectFile);
		rt.append("&DQMSESSIONID=").append(session.getId());
		rt.append("\"><img border=\"0\" src=\"/images/clip.gif\">");
		rt.append(forumFileName).append("</a>");
		return rt.toString();
	}
	/**
	 * Pressing Enter in the password field navigates to the download URL with the typed value
	 * appended as the password parameter.
	 */
	public String getPswForumFileUrl(Long fileId,boolean isForumSubjectFile){
		java.util.ResourceBundle bundle=getResourceBundle();StringBuilder rt=new StringBuilder();
		rt.append("<img border=\"0\" src=\"/images/clip.gif\">");
		rt.append(bundle.getString("comm_attachment_file_need_psw"));
		rt.append("\r\n<input type=\"password\" onkeydown=\"if(event.keyCode==13) {window.location='");
		rt.append("servlet/getfile.htm?id=").append(fileId);
		rt.append("&forumSubjectFile=").append(isForumSubjectFile);
		rt.append("&DQMSESSIONID=").append(session.getId());
		rt.append("&password=");
		rt.append("'+this.value;}\" style=\"BORDER-RIGHT: #25658b 1px solid; BORDER-TOP: #25658b 1px solid; BORDER-LEFT: #25658b 1px solid; BORDER-BOTTOM: #25658b 1px solid\" size=\"10\">");
		return rt.toString();
	}
	public String getImageForumFileUrl(Long fileId,boolean isForumSubjectFile,Integer imageSize){
		// One URL is used both as the link target and as the image source, and the image is shown
		// at imageSize width.
		StringBuilder url=new StringBuilder();url.append("servlet/getfile.htm?id=").append(fileId);
		url.append("&forumSubjectFile=").append(isForumSubjectFile);
		url.append("&DQMSESSIONID=").append(session.getId());
		java.util.ResourceBundle bundle=getResourceBundle();StringBuilder rt=new StringBuilder();
		rt.append("<a title=\"").append(bundle.getString("comm_ctrl_wheel_zoom_image"));
		rt.append("\" href=\"").append(url);
		rt.append("\"><img onmousewheel=\"return imgzoom(this)\" border=\"0\" src=\"");
		rt.append(url).append("\" width=\"");rt.append(imageSize).append("\"></a>");
		return rt.toString();
	}
	/**
	 * Only the clip image and a bundle message; no link is produced.
	 */
	public String getNoRoleDownloadForumFileUrl(){
		return "<img border=\"0\" src=\"/images/clip.gif\">"+getResourceBundle().getString("comm_no_permission");
	}
/*****************************************************************************************************
 **************************************对外使用的Frame方法(结束)***************************************
 *****************************************************************************************************/
}
