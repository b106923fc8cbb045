// Stand-in for fastjson's JSON: static parse/serialize entry points; text is read with Jackson's
// tree model into JSONObject/JSONArray, and beans are mapped by one fastjson-like ObjectMapper.
package com.alibaba.fastjson;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.deser.std.StringDeserializer;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.POJONode;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class JSON {

    static final ObjectMapper MAPPER = createMapper();

    private static ObjectMapper createMapper() {
        SimpleModule module = new SimpleModule("fastjson-like");
        // Untyped values (Object fields, Map/List contents) become JSONObject/JSONArray, as in fastjson.
        module.addDeserializer(Object.class, new StdDeserializer<Object>(Object.class) {
            @Override
            public Object deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                return fromNode(ctxt.readTree(p));
            }
        });
        // fastjson stores an object or array given for a String property as its JSON text.
        module.addDeserializer(String.class, new StdDeserializer<String>(String.class) {
            @Override
            public String deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                JsonToken t = p.currentToken();
                if (t == JsonToken.START_OBJECT || t == JsonToken.START_ARRAY) {
                    JsonNode node = ctxt.readTree(p);
                    return MAPPER.writeValueAsString(node);
                }
                return StringDeserializer.instance.deserialize(p, ctxt);
            }
        });
        ObjectMapper mapper = JsonMapper.builder()
                .enable(JsonReadFeature.ALLOW_SINGLE_QUOTES)
                .enable(JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES)
                .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                .enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY)
                .enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT)
                .enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL)
                .enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS)
                .enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS)
                .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
                .enable(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY)
                .nodeFactory(JsonNodeFactory.withExactBigDecimals(true))
                .defaultPropertyInclusion(
                        JsonInclude.Value.construct(JsonInclude.Include.NON_NULL, JsonInclude.Include.NON_NULL))
                .addModule(module)
                .build();
        return mapper;
    }

    public static JSONObject parseObject(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        Object value = fromNode(readTree(text));
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new IllegalArgumentException("JSON text is not an object: " + text);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return MAPPER.readValue(text, clazz);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("JSON parse error: " + e.getOriginalMessage(), e);
        }
    }

    public static JSONArray parseArray(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        Object value = fromNode(readTree(text));
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw new IllegalArgumentException("JSON text is not an array: " + text);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return MAPPER.readValue(text,
                    MAPPER.getTypeFactory().constructCollectionType(ArrayList.class, clazz));
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("JSON parse error: " + e.getOriginalMessage(), e);
        }
    }

    public static String toJSONString(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("JSON write error: " + e.getOriginalMessage(), e);
        }
    }

    /** Converts beans, maps, collections and arrays into JSONObject/JSONArray; scalars stay as they are. */
    public static Object toJSON(Object javaObject) {
        if (javaObject == null || javaObject instanceof JSON || javaObject instanceof String
                || javaObject instanceof Number || javaObject instanceof Boolean
                || javaObject instanceof Character) {
            return javaObject;
        }
        if (javaObject instanceof Enum) {
            return ((Enum<?>) javaObject).name();
        }
        if (javaObject instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) javaObject).entrySet()) {
                json.put(String.valueOf(e.getKey()), toJSON(e.getValue()));
            }
            return json;
        }
        if (javaObject instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) javaObject) {
                array.add(toJSON(item));
            }
            return array;
        }
        if (javaObject.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < Array.getLength(javaObject); i++) {
                array.add(toJSON(Array.get(javaObject, i)));
            }
            return array;
        }
        return fromNode(MAPPER.valueToTree(javaObject));
    }

    public String toJSONString() {
        return toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    private static JsonNode readTree(String text) {
        try {
            return MAPPER.readTree(text);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("JSON parse error: " + e.getOriginalMessage(), e);
        }
    }

    static Object fromNode(JsonNode node) {
        if (node == null || node.isNull() || node.isMissingNode()) {
            return null;
        }
        if (node.isObject()) {
            JSONObject json = new JSONObject();
            Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                json.put(field.getKey(), fromNode(field.getValue()));
            }
            return json;
        }
        if (node.isArray()) {
            JSONArray array = new JSONArray();
            for (JsonNode item : node) {
                array.add(fromNode(item));
            }
            return array;
        }
        if (node.isNumber()) {
            return node.numberValue();
        }
        if (node.isBoolean()) {
            return node.booleanValue();
        }
        if (node instanceof POJONode) {
            return ((POJONode) node).getPojo();
        }
        return node.asText();
    }
}
