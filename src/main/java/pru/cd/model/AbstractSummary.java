/*
 * Common base for client and scheme summaries, each carrying a client code. Equality and hashing
 * compare that code ignoring case. A summary can hold a list of schemes, and getFilteredScheme
 * picks those whose client code matches a given Client.
 */
package pru.cd.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class AbstractSummary implements Serializable {
    public ArrayList<Scheme> schemes;
    String clientCode;

    public String getClientCode() {
        return clientCode;

    }

    abstract void setClientCode(String clientCode);

    public void setSchemes(ArrayList<Scheme> schemes) {
        this.schemes = schemes;
    }

    /**
     * Builds a new list in the schemes' order and leaves the stored list as it is. No match gives
     * an empty list.
     */
    public ArrayList<Scheme> getFilteredScheme(Client filterObj) {
        Iterator<Scheme> iterator = schemes.iterator();
        ArrayList<Scheme> filteredSchemes = new ArrayList<>();

        while (iterator.hasNext()) {
            Scheme scheme = iterator.next();
            if (filterObj.getClientCode().equalsIgnoreCase(scheme.getClientCode())) {
                filteredSchemes.add(scheme);
            }
        }
        return filteredSchemes;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AbstractSummary)) return false;
        AbstractSummary other = (AbstractSummary) obj;
        return this.getClientCode().equalsIgnoreCase(other.getClientCode());

    }

    @Override
    public int hashCode() {
        // Lower-casing keeps this consistent with equals: "AB12" and "ab12" both hash as "ab12".
        return getClientCode() == null ? 0 : getClientCode().toLowerCase().hashCode();
    }

}
