/*
 * Walks through every UserRestClient call against a running server, taking the URL, the admin user
 * and password, and then the userNames to create from the arguments. The XML returned for the
 * first created user is parsed for its inum, and that inum drives the retrieve, update, password,
 * list and delete calls that follow.
 */
package org.alsavex.rest.client;

import java.io.StringReader;

import javax.xml.bind.JAXB;

import org.alsavex.rest.entities.Person;
import org.apache.wink.client.ClientResponse;

/**
 * Example: UserRestClientExample URL USER PASSWORD USERNAME... creates each user, then retrieves,
 * updates, sets passwords for, lists and deletes the first, printing each call's status and body.
 */
public class UserRestClientExample {

	public static void main(String[] args) {
		UserRestClient client = new UserRestClient(args[0], args[1], args[2]);
		Person first = null;
		for (int i = 3; i < args.length; i++) {
			Person person = new Person();
			person.setUserName(args[i]);
			String body = print("createUser", client.createUser(person));
			if (first == null) {
				// Only the first creation's response is parsed, so every later call works on that
				// one user.
				first = JAXB.unmarshal(new StringReader(body), Person.class);
			}
		}
		String inum = first.getInum();
		print("retrieveUser", client.retrieveUser(inum));
		first.setUserName(first.getUserName() + "-updated");
		print("updateUser", client.updateUser(first));
		print("passwordUpdate", client.passwordUpdate(inum, "first-password"));
		print("updatePassword", client.updatePassword(inum, "second-password"));
		print("listUsers", client.listUsers(null, null, null, null, 1, 10));
		print("deleteUser", client.deleteUser(inum));
	}

	private static String print(String call, ClientResponse response) {
		// The body is read as a String and returned so that the caller can parse it after it has
		// been printed.
		String body = response.getEntity(String.class);
		System.out.println(call + ": " + response.getStatusCode() + " " + body);
		return body;
	}

}
