/*
 * Base for the beans: it holds the last error as stack-trace text, never null through getError,
 * and keeps the form token as a StringBuilder so CommBean.checkValueAction can clear it in place.
 */
package zenridor.bean;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public abstract class CommMethod {
	public String getError() {
		if (error == null) {
			return "";
		}

		return error;
	}

	protected void psErr(Throwable ex) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(bout);
		ex.printStackTrace(ps);

		error = bout.toString();

		ex.printStackTrace();
	}

	public void setCheckvalue(String checkvalue) {
		if (checkvalue == null) {
			checkvalue = "";
		}

		this.checkvalue = new StringBuilder(checkvalue);
	}

	public String getCheckvalue() {
		if (checkvalue == null) {
			return null;
		}

		return checkvalue.toString();
	}

	protected String error;
	protected StringBuilder checkvalue;
}
