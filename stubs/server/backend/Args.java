/* Stand-in backend: the positional parameters of one web-method call, in the app's order. */
package backend;

import java.util.List;

class Args {
	private final List<Object> values;

	Args(List<Object> values) {
		this.values = values;
	}

	String str(int i) {
		return i < values.size() ? (String) values.get(i) : null;
	}

	Integer num(int i) {
		String s = str(i);
		return s == null || s.isEmpty() ? null : Integer.valueOf(s.trim());
	}
}
