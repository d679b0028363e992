// Stand-in for the server's HolderSet: the entries of a tag.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

import java.util.List;

public interface HolderSet<T> {
    boolean contains(Holder<T> holder);

    class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        private List<Holder<T>> contents;

        public Named(TagKey<T> key, List<Holder<T>> contents) {
            this.key = key;
            this.contents = contents;
        }

        public TagKey<T> key() {
            return key;
        }

        @Override
        public boolean contains(Holder<T> holder) {
            return contents.stream().anyMatch(h -> h.value().equals(holder.value()));
        }

        public List<Holder<T>> contents() {
            return contents;
        }
    }
}
