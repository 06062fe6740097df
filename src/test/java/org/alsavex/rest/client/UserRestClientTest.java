/*
 * Runs UserRestClient against an in-process HTTP server that is started once for the class on a
 * free local port, and checks the status codes and bodies of each call. The server lives across
 * all tests, so each test creates its own users under distinct names and uses the inum the server
 * assigns. Password tests then list users with the new credentials to show that the password lets
 * the user in.
 */
package org.alsavex.rest.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.alsavex.rest.entities.Person;
import org.apache.wink.client.ClientResponse;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.UserServer;

public class UserRestClientTest {

	private static HttpServer server;
	private static String url;
	/**
	 * JUnit builds a test instance after startServer has run, so url already holds the bound port
	 * when this field is initialised.
	 */
	private final UserRestClient client = new UserRestClient(url, "admin", "secret");

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and the URL below reads back the port actually
		// bound.
		server = UserServer.start(0, "admin", "secret");
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/Users";
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	private Person create(String userName) {
		Person person = new Person();
		person.setUserName(userName);
		ClientResponse response = client.createUser(person);
		assertEquals(201, response.getStatusCode());
		// Returns the server's copy of the user, which carries the inum assigned at creation that
		// the later calls address.
		return response.getEntity(Person.class);
	}

	private int listStatus(String userName, String password) {
		return new UserRestClient(url, userName, password).listUsers(null, null, null, null, 1, 10).getStatusCode();
	}

	/**
	 * Expects 200 with the given password and 401 with "other", so callers must not pass "other"
	 * as the password.
	 */
	private void assertOnlyPasswordLetsIn(String userName, String password) {
		assertEquals(200, listStatus(userName, password));
		assertEquals(401, listStatus(userName, "other"));
	}

	@Test
	public void createThenRetrieve() {
		Person created = create("alice");
		Person retrieved = client.retrieveUser(created.getInum()).getEntity(Person.class);
		assertEquals(created.getInum(), retrieved.getInum());
		assertEquals("alice", retrieved.getUserName());
	}

	@Test
	public void updateChangesUserName() {
		Person person = create("bob");
		person.setUserName("robert");
		assertEquals(200, client.updateUser(person).getStatusCode());
		assertEquals("robert", client.retrieveUser(person.getInum()).getEntity(Person.class).getUserName());
	}

	@Test
	public void deleteThenRetrieveIsNotFound() {
		Person person = create("carol");
		assertEquals(204, client.deleteUser(person.getInum()).getStatusCode());
		assertEquals(404, client.retrieveUser(person.getInum()).getStatusCode());
	}

	@Test
	public void passwordUpdateLetsUserIn() {
		Person person = create("dave");
		assertEquals(204, client.passwordUpdate(person.getInum(), "pw1").getStatusCode());
		assertOnlyPasswordLetsIn("dave", "pw1");
	}

	@Test
	public void updatePasswordWithTokenLetsUserIn() {
		Person person = create("erin");
		assertEquals(204, client.updatePassword(person.getInum(), "pw2").getStatusCode());
		assertOnlyPasswordLetsIn("erin", "pw2");
	}

	@Test
	public void listHoldsCreatedUsers() {
		Person first = create("frank");
		Person second = create("grace");
		String list = client.listUsers(null, null, null, null, 1, 10).getEntity(String.class);
		// The server writes inum as the first child of the root, so the user's userName element
		// directly follows it.
		assertTrue(list.contains("<inum>" + first.getInum() + "</inum><userName>frank<"));
		assertTrue(list.contains("<inum>" + second.getInum() + "</inum><userName>grace<"));
	}

	@Test
	public void wrongPasswordIsRefused() {
		assertEquals(401, listStatus("admin", "wrong"));
	}

}
