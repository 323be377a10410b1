// Stand-in for the obfuscated JSON writer bundled in the Millennial Media SDK: hands on to Gson.
package com.millennialmedia.a.a;

import com.google.gson.Gson;

public class e {

	public String a(Object src) {
		return new Gson().toJson(src);
	}
}
