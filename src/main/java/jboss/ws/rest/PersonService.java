package jboss.ws.rest;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

import jboss.ws.bean.rest.Person;

/**
 * This a REST web service that returns a Person object either as xml or as a
 * JSON string, depending on the path used, and accepts a Person as JSON.
 */
@Path("/rest/personservice")
public class PersonService {

    // This method will return jboss.ws.bean.rest.Person as an xml.
    @GET
    @Produces("application/xml")
    @Path("/xml/person/{first}/{last}")
    public Person getXml(@PathParam("first") String first, @PathParam("last") String last) {
	Person p = new Person();
	p.setFirstName(first);
	p.setLastName(last);
	return p;
    }

    // This method will return jboss.ws.bean.rest.Person as a JSON
    // string.
    @GET
    @Produces("application/json")
    @Path("/json/person/{first}/{last}")
    public Person getJson(@PathParam("first") String first, @PathParam("last") String last) {
	Person p = new Person();
	p.setFirstName(first);
	p.setLastName(last);
	return p;
    }

    @POST
    @Consumes("application/json")
    @Path("/create")
    public void create(Person input) {

	System.out.println("First = " + input.getFirstName());
	System.out.println("Last = " + input.getLastName());
    }
}
