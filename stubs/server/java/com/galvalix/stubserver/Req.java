package com.galvalix.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * One call to the replacement GalvaLix server: the REST parameters (JSON body or query) or the WS
 * ws_param_xml document, with typed accessors that refuse bad input with {@link ApiError}.
 */
public class Req {

    public final Store store;
    public final JsonObject json;   // REST parameters, or null for WS
    public final Element xml;       // WS root element, or null for REST

    public Req(Store store, JsonObject json, Element xml) {
        this.store = store;
        this.json = json;
        this.xml = xml;
    }

    /** A parameter as text; null when missing or JSON null (and WS text "null"). */
    public String str(String name) {
        if (json != null) {
            JsonElement e = json.get(name);
            if (e == null || e.isJsonNull()) return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        Element e = child(xml, name);
        return e == null || e.getTextContent().equals("null") ? null : e.getTextContent();
    }

    public boolean has(String name) {
        String s = str(name);
        return s != null && !s.trim().isEmpty();
    }

    public int integer(String name) {
        try {
            return Integer.parseInt(str(name).trim());
        } catch (RuntimeException e) {
            throw new ApiError(400, "Missing or invalid " + name + ".");
        }
    }

    public boolean bool(String name) {
        String s = str(name);
        return s != null && (s.equalsIgnoreCase("true") || s.trim().equals("1"));
    }

    public LocalDate date(String name) {
        try {
            return LocalDate.parse(str(name).trim());
        } catch (RuntimeException e) {
            throw new ApiError(400, "Missing or invalid " + name + ".");
        }
    }

    /** The token's user (accessToken, or cookie_string on WS calls); 401 when there is none. */
    public Store.User user() {
        Store.User u = store.sessionUser(has("accessToken") ? str("accessToken") : str("cookie_string"));
        if (u == null) throw ApiError.sessionExpired();
        return u;
    }

    // ---- XML helpers

    public static Element parseXml(String text) {
        try {
            return parse(text);
        } catch (Exception first) {
            try {   // values are inserted verbatim by the app: retry with bare '&' escaped
                return parse(text.replaceAll("&(?!(amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)", "&amp;"));
            } catch (Exception e) {
                throw new ApiError(400, "Invalid ws_param_xml.");
            }
        }
    }

    private static Element parse(String text) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
        f.setExpandEntityReferences(false);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return f.newDocumentBuilder().parse(new InputSource(new StringReader(text))).getDocumentElement();
    }

    /** First direct child element with that name, or null. */
    public static Element child(Element parent, String name) {
        if (parent == null) return null;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name)) return (Element) n;
        }
        return null;
    }

    /** Text of a direct child, or "" when it is missing. */
    public static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? "" : e.getTextContent().trim();
    }

    public static String esc(Object value) {
        if (value == null) return "";
        return value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** An element with escaped text content. */
    public static String el(String name, Object value) {
        return "<" + name + ">" + esc(value) + "</" + name + ">";
    }
}
