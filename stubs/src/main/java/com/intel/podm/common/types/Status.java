/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.common.types;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * The Redfish "Status" object: State, Health and HealthRollup.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class Status {
    private final State state;
    private final Health health;
    private final Health healthRollup;

    @JsonCreator
    public Status(@JsonProperty("State") State state, @JsonProperty("Health") Health health,
            @JsonProperty("HealthRollup") Health healthRollup) {
        this.state = state;
        this.health = health;
        this.healthRollup = healthRollup;
    }

    @JsonProperty("State")
    public State getState() {
        return state;
    }

    @JsonProperty("Health")
    public Health getHealth() {
        return health;
    }

    @JsonProperty("HealthRollup")
    public Health getHealthRollup() {
        return healthRollup;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Status)) {
            return false;
        }
        Status other = (Status) o;
        return state == other.state && health == other.health && healthRollup == other.healthRollup;
    }

    @Override
    public int hashCode() {
        return Objects.hash(state, health, healthRollup);
    }

    @Override
    public String toString() {
        return "State=" + state + ", Health=" + health + ", HealthRollup=" + healthRollup;
    }
}
