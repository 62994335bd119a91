/*
 * Holds an ordered list of step units and a cursor. next fires the unit at the cursor, passing
 * this chain and a result map, and forward advances the cursor, so a unit that receives the chain
 * can move it on. Once the cursor passes the last unit, next does nothing.
 */
package com.velreren.youxi.manager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/*
 * 该类为一切步骤过程数据的载体。
 * 几乎所有步骤的来源和目的地都是这里
 */
public class StepFlowChain implements Serializable {
    public static final String CHAIN_NAME = "step_flow_chain";

    public static final String CHAIN_PARAM_NAME = "step_chain_param";

    private List<StepFlowUnit> units;
    private int curPos;

    public StepFlowChain() {
        units = new ArrayList<>();
        curPos = 0;
    }

    public StepFlowChain add(StepFlowUnit step) {
        Objects.requireNonNull(step);

        units.add(step);
        return this;
    }

    public StepFlowChain copy() {
        StepFlowChain chain = new StepFlowChain();
        // The copy shares the same units list, so add on either chain changes both; only the
        // cursor is independent.
        chain.units = this.units;
        chain.curPos = this.curPos;
        return chain;
    }

    public StepFlowChain forward() {
        curPos++;
        return this;
    }

    public StepFlowChain next(HashMap<String, String> result) {
        if (curPos < units.size()) {
            units.get(curPos).fire(this, result);
        }

        return this;
    }
}
