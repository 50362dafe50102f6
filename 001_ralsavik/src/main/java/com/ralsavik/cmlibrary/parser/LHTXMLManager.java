/*
 * Turns a parsed DOM Document into nested HashMaps keyed by element name, and offers small
 * tag-lookup helpers. getHashMapFromXML takes the document's first child and stores, under its
 * name, a map holding its attributes under "attributes" and its children filled by a recursive
 * walk. Elements with no child elements become their first child's value, and elements with child
 * elements become nested maps. Because each level is one map, a repeated sibling name keeps only
 * the last value. main parses a file with external entities turned off and prints the "Response"
 * entry.
 */
package com.ralsavik.cmlibrary.parser;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LHTXMLManager {

	/**
	 * getSharedInstance creates this on its first call and returns the same object afterwards.
	 */
	public static LHTXMLManager instance;

	public static LHTXMLManager getSharedInstance() {
		if (instance == null) {
			instance = new LHTXMLManager();
		}

		return instance;
	}

	private LHTXMLManager() {

	}

	public void getHashMapFromXML(HashMap<String, Object> xmlHashMap,
			Document document) {
		// A document with no children leaves the map unchanged.
		if (document.hasChildNodes()) {
			Node rootNode = document.getFirstChild();
			// DOM names such as "#comment" or "#text" mark non-element nodes; for those, the node
			// value is stored directly under that name.
			if ((rootNode.getNodeName()).startsWith("#")) {
				xmlHashMap.put(rootNode.getNodeName(),
						rootNode.getNodeValue());
			} else {
				String key = rootNode.getNodeName();

				HashMap<String, Object> valueHashMap = new HashMap<String, Object>();
				addAttributesIfExists(valueHashMap, rootNode);

				traverseAllChildAndConvertToHashMap(valueHashMap, rootNode);

				xmlHashMap.put(key, valueHashMap);
			}
		}
	}

	private void addAttributesIfExists(HashMap<String, Object> valueHashMap,
			Node node) {
		if (node.hasAttributes()) {
			HashMap<String, Object> attributesHashMap = new HashMap<String, Object>();
			getHashMapOfAttributes(node, attributesHashMap);
			// Child elements are added to the same map later, so a child element named
			// "attributes" replaces this entry.
			valueHashMap.put("attributes", attributesHashMap);
		}

	}

	private void getHashMapOfAttributes(Node node,
			HashMap<String, Object> attributesHashMap) {
		// Example: <item id="7" type="a"> gives {id=7, type=a}.
		for (int i = 0; i < node.getAttributes().getLength(); i++) {
			attributesHashMap.put(node.getAttributes().item(i).getNodeName(),
					node.getAttributes().item(i).getNodeValue());
		}
	}

	/*
	 * Recursively puts the children of rootNode into valueHashMap.
	 * */
	private void traverseAllChildAndConvertToHashMap(HashMap<String, Object> valueHashMap, Node rootNode) {

		Node currentNode = rootNode.getFirstChild();
		if (currentNode == null) {
			return;
		}

		do {
			if (currentNode.hasChildNodes()) {

				// An element with no child elements is a leaf and keeps its first text.
				if (((Element) currentNode).getElementsByTagName("*").getLength() == 0) {
					// Example: <name>Ann</name> gives "name" -> "Ann"; the attributes of such a
					// leaf are not kept.
					valueHashMap.put(currentNode.getNodeName(), currentNode.getFirstChild().getNodeValue());
				} else {
					HashMap<String, Object> childHashMap = new HashMap<String, Object>();
					String key = currentNode.getNodeName();

					// The attributes of a nested element go in its own map.
					addAttributesIfExists(childHashMap, currentNode);
					traverseAllChildAndConvertToHashMap(childHashMap, currentNode);
					valueHashMap.put(key, childHashMap);
				}
			} else if (!currentNode.getNodeName().startsWith("#")) {
				// Childless elements such as <flag/> are stored with their node value, which DOM
				// gives as null for elements, while whitespace text and comments are skipped.
				valueHashMap.put(currentNode.getNodeName(), currentNode.getNodeValue());
			}

			// Siblings share one map, so <a><i>1</i><i>2</i></a> yields {i=2}.
			currentNode = currentNode.getNextSibling();
		} while (currentNode != null);

	}

	public void getXMLFromHashMap(Document document,
			HashMap<String, Object> xmlHashMap) {
		try {
			// The root element takes the map's first key, for example "Response".
			Element root = document.createElement(xmlHashMap.keySet().iterator().next());

			document.appendChild(root);

			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
			transformer.transform(new DOMSource(document), new StreamResult(
					System.out));
			System.out.println("!!!!!!!!" + root.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * getElementsByTagName searches all descendants, so the first match may be nested; with no
	 * match, item(0) is null and the call throws NullPointerException.
	 */
	public String getTextFromNodeListByTag(Element element, String tag) {
		NodeList nodeList = element.getElementsByTagName(tag);
		return nodeList.item(0).getTextContent();

	}

	public NodeList getNodeListFromXMLByTag(Document document, String tag) {
		return document.getElementsByTagName(tag);
	}

	public static void main(String[] args) {

		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
				.newInstance();

		try {
			// Turning off both external entity features keeps the parser from loading entity
			// content from outside the file.
			documentBuilderFactory.setFeature(
					"http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder domBuilder = documentBuilderFactory
					.newDocumentBuilder();
			Document document = domBuilder.parse(new File(
					"C:\\Users\\devuser\\Desktop\\fileName.xml"));

			HashMap<String, Object> xmlHashMap = new HashMap<String, Object>();
			new LHTXMLManager().getHashMapFromXML(xmlHashMap, document);
			// Prints null when the root element has any name other than "Response".
			System.out.println("HashMap = " + xmlHashMap.get("Response"));
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

	}

}
