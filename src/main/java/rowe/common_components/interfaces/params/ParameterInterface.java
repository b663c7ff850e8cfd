/*
 * Receiver handed a Param through setParam.
 */
package rowe.common_components.interfaces.params;

public interface ParameterInterface {

    public void setParam(Param p);

}
