// Stand-in for the console framework: the filter, sort and paging query of a collection request.
package com.hp.tpd.share.chrp.collections;

import com.hp.tpd.share.web.wrappers.util.WebUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.UriInfo;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class ChrpFilter {
    private static final ObjectMapper MAPPER = WebUtil.initResolverObjectMapper();

    private final List<String[]> conditions = new ArrayList<>();
    private String sortField;
    private boolean descending;
    private int start;
    private int count = Integer.MAX_VALUE;

    public ChrpFilter(UriInfo uriInfo) {
        MultivaluedMap<String, String> query = uriInfo.getQueryParameters();
        for (String filter : query.getOrDefault("filter", List.of())) {
            String[] pair = filter.split(":", 2);
            conditions.add(new String[] {pair[0], pair.length > 1 ? pair[1] : ""});
        }
        String sort = query.getFirst("sort");
        if (sort != null) {
            String[] pair = sort.split(":", 2);
            sortField = pair[0];
            descending = pair.length > 1 && "desc".equalsIgnoreCase(pair[1]);
        }
        start = number(query.getFirst("start"), 0);
        count = number(query.getFirst("count"), Integer.MAX_VALUE);
    }

    private static int number(String value, int absent) {
        try {
            return value == null ? absent : Math.max(0, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return absent;
        }
    }

    /** The members whose JSON fields equal every filter value (ignoring case), sorted. */
    public <T> List<T> select(List<T> members) {
        Map<T, JsonNode> json = new java.util.IdentityHashMap<>();
        members.forEach(m -> json.put(m, MAPPER.valueToTree(m)));
        List<T> matches = members.stream().filter(m -> conditions.stream()
                .allMatch(c -> c[1].equalsIgnoreCase(text(json.get(m), c[0])))).collect(Collectors.toList());
        if (sortField != null) {
            Comparator<T> order = Comparator.comparing(m -> json.get(m).get(sortField),
                    Comparator.nullsLast(ChrpFilter::compare));
            matches.sort(descending ? order.reversed() : order);
        }
        return matches;
    }

    /** The page of the matches that start and count ask for. */
    public <T> List<T> page(List<T> matches) {
        int from = Math.min(start, matches.size());
        return new ArrayList<>(matches.subList(from, (int) Math.min(matches.size(), (long) from + count)));
    }

    private static String text(JsonNode node, String field) {
        JsonNode value = node == null ? null : node.get(field);
        return value == null || value.isNull() ? null : value.asText();
    }

    private static int compare(JsonNode a, JsonNode b) {
        if (a.isNumber() && b.isNumber()) {
            return Double.compare(a.getDoubleValue(), b.getDoubleValue());
        }
        return a.asText().compareToIgnoreCase(b.asText());
    }
}
