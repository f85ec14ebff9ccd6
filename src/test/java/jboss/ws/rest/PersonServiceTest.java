/*
 * Each call builds a new mock dispatcher with PersonService as a per-request resource and the
 * interceptor as a provider. It sends the request with the seeded user's Basic credentials and
 * checks the status and body. GET on the xml and json paths returns a Person built from the two
 * path segments, and POST to create with a JSON body returns 204 and prints the names.
 */
package jboss.ws.rest;

import static org.junit.Assert.assertEquals;

import com.braretro.sv.rest.PreProcessorInterceptor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.jboss.resteasy.core.Dispatcher;
import org.jboss.resteasy.mock.MockDispatcherFactory;
import org.jboss.resteasy.mock.MockHttpRequest;
import org.jboss.resteasy.mock.MockHttpResponse;
import org.junit.Test;

/**
 * The routes as web.xml registers them: PersonService behind PreProcessorInterceptor.
 */
public class PersonServiceTest {

	private MockHttpResponse invoke(MockHttpRequest req) {
		// A new dispatcher for each request keeps registrations from carrying over between tests.
		Dispatcher dispatcher=MockDispatcherFactory.createDispatcher();
		dispatcher.getRegistry().addPerRequestResource(PersonService.class);
		dispatcher.getProviderFactory().registerProvider(PreProcessorInterceptor.class);
		MockHttpResponse res=new MockHttpResponse();
		// Every request carries credentials that pass the interceptor, so the tests reach the
		// service.
		dispatcher.invoke(req.header("Authorization", "Basic YW5hOmFuYTEyMw=="), res);
		return res;
	}

	@Test
	public void xml() throws Exception {
		MockHttpResponse res=invoke(MockHttpRequest.get("/rest/personservice/xml/person/Ann/Lee"));
		assertEquals(200, res.getStatus());
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><person><firstName>Ann</firstName><lastName>Lee</lastName></person>", res.getContentAsString());
	}

	@Test
	public void json() throws Exception {
		MockHttpResponse res=invoke(MockHttpRequest.get("/rest/personservice/json/person/Ann/Lee"));
		assertEquals("{\"firstName\":\"Ann\",\"lastName\":\"Lee\"}", res.getContentAsString());
	}

	@Test
	public void create() throws Exception {
		PrintStream out=System.out;
		ByteArrayOutputStream printed=new ByteArrayOutputStream();
		// Standard output is captured because create reports the received names only by printing
		// them.
		System.setOut(new PrintStream(printed, true));
		try {
			MockHttpResponse res=invoke(MockHttpRequest.post("/rest/personservice/create").contentType("application/json").content("{\"firstName\":\"Bo\",\"lastName\":\"Ng\"}".getBytes()));
			// 204 No Content is what JAX-RS returns when the method produces no entity.
			assertEquals(204, res.getStatus());
		}finally{
			// Restored in finally, so a failing request does not leave standard output redirected.
			System.setOut(out);
		}
		assertEquals(true, printed.toString().contains("First = Bo\nLast = Ng\n"));
	}
}
