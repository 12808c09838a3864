/*
 * Holds the service list and looks services up by id with a linear scan. Equality and hashing use
 * only the list and ignore the inherited status, code and messages. So two answers with different
 * envelopes but identical services compare equal.
 */
package com.jalmelor.services.services.pojo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The account's services with their state. Equal when the same services are in the same state, which is how
 * the settings screen tells whether an apply changed anything.
 */
public class GetServicesResponse extends BaseResponse {
    /**
     * Starts empty, so iterating it needs no null check when the answer leaves services out.
     */
    private List<Service> services = new ArrayList<>();

    public List<Service> getServices() {
        return services;
    }

    /**
     * Null when no service has that id.
     */
    public Service getService(String id) {
        for (Service service : services) {
            // id must not be null. When ids repeat, the first match in list order wins.
            if (id.equals(service.getId())) {
                return service;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // List equality depends on order, so the same services in a different order compare
        // unequal.
        return o instanceof GetServicesResponse && services.equals(((GetServicesResponse) o).services);
    }

    @Override
    public int hashCode() {
        return services.hashCode();
    }

    public static class Service {
        private String id;
        private boolean active;
        private String name;
        private String description;

        public String getId() {
            return id;
        }

        public boolean getActive() {
            return active;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Service)) {
                return false;
            }
            Service other = (Service) o;
            // All four fields count, so a renamed or re-described service is a change just as a
            // toggled one is.
            return active == other.active && Objects.equals(id, other.id) && Objects.equals(name, other.name)
                    && Objects.equals(description, other.description);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, active, name, description);
        }
    }
}
