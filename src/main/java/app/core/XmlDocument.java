package app.core;

import android.content.res.XmlResourceParser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An xml file read once into a tree of elements (name, attributes, child elements), so it
 * can be looked up many times without a parser. Used for the tracking mapping files.
 */
public final class XmlDocument {

    /** One element with its attributes in file order. */
    public static final class Element {
        @NonNull
        private final String name;
        private final Map<String, String> attributes = new LinkedHashMap<>();
        private final List<Element> children = new ArrayList<>();

        Element(@NonNull String name) {
            this.name = name;
        }

        @NonNull
        public String getName() {
            return name;
        }

        @Nullable
        public String getAttribute(@NonNull String attributeName) {
            return attributes.get(attributeName);
        }

        /** The child elements with the given name, in file order. */
        @NonNull
        public List<Element> getChildren(@NonNull String childName) {
            List<Element> result = new ArrayList<>();
            for (Element child : children) {
                if (child.name.equals(childName)) {
                    result.add(child);
                }
            }
            return result;
        }
    }

    @NonNull
    private final Element root;

    /**
     * Reads the whole document from the parser. An XmlResourceParser is closed afterwards.
     *
     * @throws IllegalArgumentException if the xml is malformed or has no root element
     */
    public XmlDocument(@NonNull XmlPullParser parser) {
        try {
            root = read(parser);
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Unreadable xml document", e);
        } finally {
            if (parser instanceof XmlResourceParser) {
                ((XmlResourceParser) parser).close();
            }
        }
    }

    @NonNull
    public Element getRoot() {
        return root;
    }

    private static Element read(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<Element> stack = new ArrayList<>();
        Element top = null;
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG) {
                Element element = new Element(parser.getName());
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    element.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                if (stack.isEmpty()) {
                    if (top != null) {
                        throw new XmlPullParserException("More than one root element");
                    }
                    top = element;
                } else {
                    stack.get(stack.size() - 1).children.add(element);
                }
                stack.add(element);
            } else if (type == XmlPullParser.END_TAG) {
                stack.remove(stack.size() - 1);
            }
        }
        if (top == null) {
            throw new XmlPullParserException("No root element");
        }
        return top;
    }
}
