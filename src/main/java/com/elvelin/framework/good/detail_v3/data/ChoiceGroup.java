/*
 * Groups a list of options, each an id, name and value triple, with two further string lists of
 * labels and tags. Every field is public and can be replaced after construction.
 */
package com.elvelin.framework.good.detail_v3.data;

import java.util.List;

public class ChoiceGroup {
    public static class ChoiceOption {
        public String id, name, value;

        public ChoiceOption(String id, String name, String value) {
            this.id = id;
            this.name = name;
            this.value = value;
        }
    }

    public List<String> labels;
    public List<ChoiceOption> options;
    public List<String> tags;

    /**
     * The parameters come in the order options, labels, tags, which differs from the order the
     * fields are declared in.
     */
    public ChoiceGroup(List<ChoiceOption> options, List<String> labels, List<String> tags) {
        this.options = options;
        this.labels = labels;
        this.tags = tags;
    }
}
