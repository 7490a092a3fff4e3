/*
 * Supplies Robolectric with the shadow for httpclient's DefaultRequestDirector, which FakeHttp
 * relies on to answer requests in tests. Robolectric calls reset between tests, and this passes
 * the call on to ShadowDefaultRequestDirector.reset.
 */
package org.robolectric.shadows.httpclient;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

/** Takes the place of the httpclient shadows' provider, which lacks Robolectric 4.18's reset(ClassTracker). */
public class Shadows implements ShadowProvider
{
	@Override
	public void reset(ClassTracker classTracker)
	{
		ShadowDefaultRequestDirector.reset();
	}

	@Override
	public String[] getProvidedPackageNames()
	{
		// Classes in this package are instrumented, so the mapping given by getShadows applies to
		// them.
		return new String[] { "org.apache.http.impl.client" };
	}

	@Override
	public Collection<Map.Entry<String, String>> getShadows()
	{
		return Collections.<Map.Entry<String, String>>singletonList(new AbstractMap.SimpleImmutableEntry<String, String>(
				"org.apache.http.impl.client.DefaultRequestDirector", ShadowDefaultRequestDirector.class.getName()));
	}
}
