/*
 * One serializable step that a StepFlowChain fires with itself and a parameter map.
 */
package com.velreren.youxi.manager;

import java.io.Serializable;
import java.util.HashMap;

public abstract class StepFlowUnit implements Serializable{
    public abstract void fire(StepFlowChain chain, HashMap<String, String> params);
}
