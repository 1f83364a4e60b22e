/*
 * Checks that posted request parameters are converted to each field's type and written into a
 * bean, using map-backed proxies in place of the session, request and output interfaces. One
 * answers map is shared by every fake, so a key answers whichever interface asks for it.
 */
package zenridor.web;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.junit.Test;

import com.fenbenia.dqm.DRequestItface;
import com.fenbenia.dqm.DSessionItface;
import com.fenbenia.dqm.MyOutItface;

/**
 * Posted fields written into a page's bean.
 */
public class FrameTest {
	public static class Base {
		Integer id;

		public void setId(Integer id) {
			this.id = id;
		}
	}

	public static class Form extends Base {
		Base nested;
		int size;
		Double price;
	}

	/** Answers "method" or "method:first argument" from the map. */
	private static <T> T fake(Class<T> type, Map<String, Object> answers) {
		// Calls without arguments are keyed by the method name alone, and any key missing from the
		// map yields null.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
				(proxy, method, args) -> answers.get(method.getName() + (args == null ? "" : ":" + args[0]))));
	}

	@Test
	public void fieldsTakeTheirTypesAndAFieldThatFailsSkipsOnlyItself() throws Exception {
		Map<String, Object> answers = new HashMap<>();
		answers.put("getNowPath", "/form.htm");
		// The LinkedHashSet puts nested.id first. It has no posted value and Form.nested stays
		// null, yet the later fields must still be set.
		answers.put("getAttribute:/form.htm", new LinkedHashSet<>(Arrays.asList("nested.id", "size", "price", "id")));
		answers.put("getAttribute:$sessionOfFrameEnc$", "UTF-8");
		answers.put("getParameterValues:size", new String[] {"3"});
		answers.put("getParameterValues:price", new String[] {"2.5"});
		answers.put("getParameterValues:id", new String[] {"7"});
		DSessionItface session = fake(DSessionItface.class, answers);
		DRequestItface request = fake(DRequestItface.class, answers);
		Form form = (Form) Frame.getActionBean(Form.class, session, request);
		assertEquals(3, form.size);
		assertEquals(2.5, form.price, 0);
		assertEquals(Integer.valueOf(7), form.id);
		// A fresh bean means the id asserted next can only come from this second call.
		form = new Form();
		Frame.processSinglePageFrame(form, fake(MyOutItface.class, answers), session, request, "UTF-8", "nested.id", "id");
		assertEquals(Integer.valueOf(7), form.id);
	}
}
