/*
 * Wraps an Apache Wink RestClient to send user create, read, update, delete and list requests to
 * one base URL with HTTP Basic credentials. The constructor builds the client once and stores the
 * URL and credentials. Each operation then builds a fresh Resource for a path derived from the
 * base URL, sets Accept and Content-Type, adds the Authorization header through setAuthentication,
 * and returns the raw ClientResponse without checking its status. Each short overload passes XML
 * as both media types to its typed overload.
 */
package org.alsavex.rest.client;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;
import javax.ws.rs.core.MediaType;

import org.apache.commons.codec.binary.Base64;
import org.apache.wink.client.ClientConfig;
import org.apache.wink.client.ClientResponse;
import org.apache.wink.client.Resource;
import org.apache.wink.client.RestClient;
import org.alsavex.rest.entities.Person;

public class UserRestClient {

	private ClientConfig config = null;
	private RestClient client = null;
	private String url = null;
	/**
	 * The empty defaults are always replaced by the constructor, which is the only way to create
	 * this client.
	 */
	private String userName = "";
	private String password = "";

	public UserRestClient(String url, String userName, String password) {
		config = new ClientConfig();

		// The anonymous Application registers one class with the configuration, and it is set on
		// the config before the RestClient is created from that config.
		Application app = new Application() {
			@Override
			public Set<Class<?>> getClasses() {
				Set<Class<?>> classes = new HashSet<Class<?>>();
				classes.add(Error.class);
				return classes;
			}
		};
		config.applications(app);
		client = new RestClient(config);
		this.url = url;
		this.userName = userName;
		this.password = password;

	}

	public ClientResponse createUser(Person person) {
		return createUser(person, MediaType.APPLICATION_XML_TYPE,
				MediaType.APPLICATION_XML_TYPE);
	}

	public ClientResponse createUser(Person person, MediaType requestType,
			MediaType responseType) {
		// The person is posted to the base URL itself, with no identifier appended, unlike the
		// read, update and delete paths.
		Resource resource = client.resource(url);
		resource.accept(responseType);
		resource.contentType(requestType);
		setAuthentication(resource);
		ClientResponse response = resource.post(person);

		return response;
	}

	public ClientResponse retrieveUser(String inum) {
		return retrieveUser(inum, MediaType.APPLICATION_XML_TYPE,
				MediaType.APPLICATION_XML_TYPE);
	}

	public ClientResponse retrieveUser(String inum, MediaType requestType,
			MediaType responseType) {
		// The identifier is joined as a path segment without encoding, e.g. base "/api/users" and
		// inum "42" give "/api/users/42".
		Resource resource = client.resource(url + "/" + inum);
		resource.accept(responseType);
		resource.contentType(requestType);
		setAuthentication(resource);
		ClientResponse response = resource.get();
		return response;
	}

	public ClientResponse updateUser(Person person) {
		return updateUser(person, MediaType.APPLICATION_XML_TYPE,
				MediaType.APPLICATION_XML_TYPE);
	}

	public ClientResponse updateUser(Person person, MediaType requestType,
			MediaType responseType) {
		// The target path comes from the person's own inum, so person must be non-null and carry
		// the identifier of the record to replace.
		Resource resource = client.resource(url + "/" + person.getInum());
		resource.accept(responseType);
		resource.contentType(requestType);
		setAuthentication(resource);
		ClientResponse response = resource.put(person);
		return response;
	}

	public ClientResponse updatePassword(String accessToken, String password) {
		return updatePassword(accessToken, password,
				MediaType.APPLICATION_XML_TYPE, MediaType.APPLICATION_XML_TYPE);
	}

	public ClientResponse updatePassword(String accessToken, String password,
			MediaType requestType, MediaType responseType) {
		// The password argument forms the path segment and the access token is sent as the PUT
		// body, e.g. password "p" targets "<url>/p/updatePassword".
		Resource resource = client.resource(url + "/" + password
				+ "/updatePassword");
		resource.accept(responseType);
		resource.contentType(requestType);
		setAuthentication(resource);
		ClientResponse response = resource.put(accessToken);
		return response;
	}

	public ClientResponse passwordUpdate(String inum, String password) {
		return passwordUpdate(inum, password, MediaType.APPLICATION_XML_TYPE,
				MediaType.APPLICATION_XML_TYPE);
	}

	public ClientResponse passwordUpdate(String inum, String password,
			MediaType requestType, MediaType responseType) {
		// The new password string is sent as the PUT body to "<url>/<inum>/password".
		Resource resource = client.resource(url + "/" + inum + "/password");
		resource.accept(responseType);
		resource.contentType(requestType);
		setAuthentication(resource);
		ClientResponse response = resource.put(password);
		return response;
	}

	public ClientResponse deleteUser(String inum) {
		return deleteUser(inum, MediaType.APPLICATION_XML_TYPE,
				MediaType.APPLICATION_XML_TYPE);

	}

	public ClientResponse deleteUser(String inum, MediaType requestType,
			MediaType responseType) {

		Resource resource = client.resource(url + "/" + inum);
		resource.accept(responseType);
		resource.contentType(requestType);
		setAuthentication(resource);
		ClientResponse response = resource.delete();

		return response;
	}

	public ClientResponse listUsers(String attributes, String filter,
			String sortBy, String sortOrder, int startIndex, int count) {
		return listUsers(attributes, filter, sortBy, sortOrder, startIndex,
				count, MediaType.APPLICATION_XML_TYPE,
				MediaType.APPLICATION_XML_TYPE);

	}

	public ClientResponse listUsers(String attributes, String filter,
			String sortBy, String sortOrder, int startIndex, int count,
			MediaType requestType, MediaType responseType) {

		// Listing is a GET on the same base URL that createUser posts to.
		Resource resource = client.resource(url);
		resource.accept(responseType);
		resource.contentType(requestType);
		setAuthentication(resource);
		ClientResponse response = resource.get();
		return response;
	}

	/**
	 * Builds HTTP Basic credentials by Base64-encoding "userName:password" with the platform
	 * default charset, e.g. user "a" and password "b" give "Basic YTpi".
	 */
	private void setAuthentication(Resource resource) {
		String codeString = userName + ":" + password;
		String encoding = new String(Base64.encodeBase64(codeString.getBytes()));
		resource.header("Authorization", "Basic " + encoding);

	}

}
