// Stand-in for NineGag's base model: no fields, so Gson sees only the subclass's.
package me.storm.ninegag.model;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {
}
