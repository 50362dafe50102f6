package com.ralsavik.cmlibrary.parser;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public class LHTXMLManagerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void turnsAnXmlReplyIntoNestedMaps() throws Exception {
        String xml = "<Response status=\"ok\"><Deal><ShipName>Northern Star</ShipName><Price>499</Price></Deal>"
                + "<Deal><ShipName>Sea Breeze</ShipName><Price>650</Price></Deal><Count>2</Count></Response>";
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        LHTXMLManager manager = LHTXMLManager.getSharedInstance();

        HashMap<String, Object> map = new HashMap<>();
        manager.getHashMapFromXML(map, document);
        HashMap<String, Object> response = (HashMap<String, Object>) map.get("Response");
        assertEquals("ok", ((HashMap<String, Object>) response.get("attributes")).get("status"));
        assertEquals("2", response.get("Count"));
        // Elements of one name share a key: the last one stays.
        assertEquals("Sea Breeze", ((HashMap<String, Object>) response.get("Deal")).get("ShipName"));

        assertEquals(2, manager.getNodeListFromXMLByTag(document, "Deal").getLength());
        assertEquals("499", manager.getTextFromNodeListByTag(document.getDocumentElement(), "Price"));
    }
}
