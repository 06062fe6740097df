/**
 * Binds JAXB-mapped types in this package to the SCIM core 1.0 namespace.
 */
@XmlSchema(namespace = "urn:scim:schemas:core:1.0")
package org.alsavex.rest.entities;

import javax.xml.bind.annotation.XmlSchema;
