/*
 * Parses short XML strings with the platform DOM builder and checks how LHTXMLManager's shared
 * instance turns them into nested HashMaps. Each element becomes a key in its parent's map, and an
 * element holding only text becomes a string. Attributes go into an "attributes" map. The tests
 * also check tag lookups, whitespace between elements, and writing a map back into a new DOM
 * document.
 */
package com.ralsavik.cmlibrary.parser;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class LHTXMLManagerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void turnsAnXmlReplyIntoNestedMaps() throws Exception {
        // Two Deal siblings are included to show how a repeated element name is keyed.
        String xml = "<Response status=\"ok\"><Deal><ShipName>Northern Star</ShipName><Price>499</Price></Deal>"
                + "<Deal><ShipName>Sea Breeze</ShipName><Price>650</Price></Deal><Count>2</Count></Response>";
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        LHTXMLManager manager = LHTXMLManager.getSharedInstance();

        HashMap<String, Object> map = new HashMap<>();
        manager.getHashMapFromXML(map, document);
        HashMap<String, Object> response = (HashMap<String, Object>) map.get("Response");
        assertEquals("ok", ((HashMap<String, Object>) response.get("attributes")).get("status"));
        // Count holds only text, so it maps to the string "2" rather than a map.
        assertEquals("2", response.get("Count"));
        // Elements of one name share a key: the last one stays.
        assertEquals("Sea Breeze", ((HashMap<String, Object>) response.get("Deal")).get("ShipName"));

        // The map kept one Deal, but the DOM lookup still finds both.
        assertEquals(2, manager.getNodeListFromXMLByTag(document, "Deal").getLength());
        // Price appears twice, and "499" is the text of the first one in document order.
        assertEquals("499", manager.getTextFromNodeListByTag(document.getDocumentElement(), "Price"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void indentedElementsKeepTheirChildrenAndOwnAttributesAndMapsGiveTheirRoot() throws Exception {
        // The newlines and indentation add whitespace text nodes between the elements. The test
        // requires the children and the Deal attribute to survive them.
        String xml = "<Response status=\"ok\">\n  <Deal id=\"7\">\n    <ShipName>Northern Star</ShipName>\n  </Deal>\n</Response>";
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document document = builder.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        LHTXMLManager manager = LHTXMLManager.getSharedInstance();

        HashMap<String, Object> map = new HashMap<>();
        manager.getHashMapFromXML(map, document);
        HashMap<String, Object> response = (HashMap<String, Object>) map.get("Response");
        assertEquals("ok", ((HashMap<String, Object>) response.get("attributes")).get("status"));
        HashMap<String, Object> deal = (HashMap<String, Object>) response.get("Deal");
        assertEquals("Northern Star", deal.get("ShipName"));
        assertEquals("7", ((HashMap<String, Object>) deal.get("attributes")).get("id"));

        Document written = builder.newDocument();
        // Writes the map into an empty document. The root element takes its name from the map's
        // single top-level key.
        manager.getXMLFromHashMap(written, map);
        assertEquals("Response", written.getDocumentElement().getNodeName());
    }
}
