// Stand-in for the third-party DoubleArrayTrie (no registry serves it): a plain character trie
// with the same calls.
package com.ixlanor.emook.thirdparty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoubleArrayTrie {

    private static class Node {
        final Map<Character, Node> children = new HashMap<Character, Node>();
        int keyIndex = -1;
    }

    private Node root = new Node();

    /**
     * Indexes each key under its position in the list. Returns 0 on success, -1 for a null list.
     */
    public int build(List<String> keys) {
        if (keys == null) {
            return -1;
        }
        root = new Node();
        for (int i = 0; i < keys.size(); i++) {
            Node node = root;
            for (char c : keys.get(i).toCharArray()) {
                Node next = node.children.get(c);
                if (next == null) {
                    next = new Node();
                    node.children.put(c, next);
                }
                node = next;
            }
            node.keyIndex = i;
        }
        return 0;
    }

    /**
     * The indexes of the keys that begin text, shortest first.
     */
    public List<Integer> commonPrefixSearch(String text) {
        List<Integer> result = new ArrayList<Integer>();
        Node node = root;
        for (int i = 0; i < text.length() && node != null; i++) {
            node = node.children.get(text.charAt(i));
            if (node != null && node.keyIndex >= 0) {
                result.add(node.keyIndex);
            }
        }
        return result;
    }
}
