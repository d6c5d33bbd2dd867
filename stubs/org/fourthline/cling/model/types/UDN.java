// Stand-in for Cling (org.fourthline.cling.model.types): a unique device name "uuid:...".
package org.fourthline.cling.model.types;

public class UDN {
    private final String identifierString;

    public UDN(String identifierString) {
        this.identifierString = identifierString;
    }

    public String getIdentifierString() {
        return identifierString;
    }

    /** Accepts "uuid:x" or a bare "x". */
    public static UDN valueOf(String s) {
        // A null string gives a UDN holding null in this stub, where Cling's valueOf throws on
        // null.
        return new UDN(s != null && s.startsWith("uuid:") ? s.substring(5) : s);
    }

    @Override
    public String toString() {
        return "uuid:" + identifierString;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UDN && String.valueOf(identifierString).equals(String.valueOf(((UDN) o).identifierString));
    }

    @Override
    public int hashCode() {
        return String.valueOf(identifierString).hashCode();
    }
}
