/*
 * Serializable bean pairing a label with the IncomingMessage reached as the next step; toString
 * prints both, with the label in single quotes.
 */
package unnamed;

import java.io.Serializable;

public class Option implements Serializable {

    private IncomingMessage nextStep;

    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public IncomingMessage getNextStep() {
        return nextStep;
    }

    public void setNextStep(IncomingMessage nextStep) {
        this.nextStep = nextStep;
    }

    @Override
    public String toString() {
        return "Option{nextStep=" + nextStep + ", label='" + label + "'}";
    }
}
