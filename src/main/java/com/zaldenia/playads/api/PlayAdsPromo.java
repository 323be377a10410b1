package com.zaldenia.playads.api;

import java.io.Serializable;

public class PlayAdsPromo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final PlayAdsType type;
    private final int id;
    private final String name;

    public PlayAdsPromo(PlayAdsType type, int id, String name) {
        this.type = type;
        this.id = id;
        this.name = name;
    }

    public PlayAdsType getType() {
        return type;
    }

    public int getId() {
        return id;
    }
    
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // Two promos are equal when type and id match. Name is ignored.
        boolean equals = (o == this);
        if (!equals && o instanceof PlayAdsPromo) {
            PlayAdsPromo other = (PlayAdsPromo) o;
            equals = (type == other.type && id == other.id);
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // For example, with type hash 7 and id 2: (31 + 7) * 31 + 2 = 1180. A null type throws
        // here.
        int hash = 1;
        hash = (hash * 31) + type.hashCode();
        hash = (hash * 31) + id;
        return hash;
    }

    @Override
    public String toString() {
        return "PlayAdsPromo [type=" + type + ", id=" + id + ", name=" + name + "]";
    }
}
