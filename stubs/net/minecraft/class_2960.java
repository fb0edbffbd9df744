// Stand-in for Minecraft 1.16.1's Identifier (class_2960): a namespace ("minecraft" when omitted) and a path.
package net.minecraft;

public class class_2960 implements Comparable<class_2960> {
    protected final String field_13353;
    protected final String field_13355;

    /**
     * Nothing is checked, whereas the game throws InvalidIdentifierException for characters
     * outside its allowed set, such as upper-case letters.
     */
    public class_2960(String id) {
        int colon = id.indexOf(':');
        if (colon >= 0) {
            String ns = id.substring(0, colon);
            this.field_13353 = ns.isEmpty() ? "minecraft" : ns;
            this.field_13355 = id.substring(colon + 1);
        } else {
            this.field_13353 = "minecraft";
            this.field_13355 = id;
        }
    }

    public class_2960(String namespace, String path) {
        this.field_13353 = namespace == null || namespace.isEmpty() ? "minecraft" : namespace;
        this.field_13355 = path;
    }

    /** getPath */
    public String method_12832() {
        return this.field_13355;
    }

    /** getNamespace */
    public String method_12836() {
        return this.field_13353;
    }

    @Override
    public String toString() {
        return this.field_13353 + ":" + this.field_13355;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof class_2960)) {
            return false;
        }
        class_2960 other = (class_2960) o;
        return this.field_13353.equals(other.field_13353) && this.field_13355.equals(other.field_13355);
    }

    @Override
    public int hashCode() {
        return 31 * this.field_13353.hashCode() + this.field_13355.hashCode();
    }

    @Override
    public int compareTo(class_2960 other) {
        int c = this.field_13355.compareTo(other.field_13355);
        return c != 0 ? c : this.field_13353.compareTo(other.field_13353);
    }
}
