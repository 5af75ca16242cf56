/*
 * Working replacement for org.json.XML, which Android's org.json lacks: only toJSONObject(String),
 * as the payment library calls it to read the gateway's XML answers. Each element becomes a key
 * holding its text (a String, "" when empty) or, when it has child elements or attributes, a
 * JSONObject of those (text beside them under "content"); repeated siblings become a JSONArray.
 */
package org.json;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class XML {

    public static JSONObject toJSONObject(String string) throws JSONException {
        Element root;
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            root = builder.parse(new InputSource(new StringReader(string))).getDocumentElement();
        } catch (Exception e) {
            throw new JSONException("XML no válido: " + e.getMessage());
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(root.getTagName(), valueOf(root));
        return jsonObject;
    }

    private static Object valueOf(Element element) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            jsonObject.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        StringBuilder text = new StringBuilder();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                jsonObject.accumulate(node.getNodeName(), valueOf((Element) node));
            } else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(node.getNodeValue());
            }
        }
        String content = text.toString().trim();
        if (jsonObject.length() == 0) {
            return content;
        }
        if (content.length() > 0) {
            jsonObject.put("content", content);
        }
        return jsonObject;
    }
}
