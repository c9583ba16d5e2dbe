/*
 * Serializable record of a contact: an id, a name, its current SubjectStep and its list of
 * subjects. It has a no-argument constructor that leaves every field null, and a full constructor.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class ContactRecord implements Serializable {

    private String contactId;
    private String name;
    private SubjectStep step;
    /**
     * The constructor and setter store the list by reference, and the getter returns that same
     * list, so changes made to it outside this class show up here.
     */
    private List<Subject> subjects;

    public ContactRecord() {
        super();
    }

    public ContactRecord(String contactId, String name, SubjectStep step, List<Subject> subjects) {
        this.contactId = contactId;
        this.name = name;
        this.step = step;
        this.subjects = subjects;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SubjectStep getStep() {
        return step;
    }

    public void setStep(SubjectStep step) {
        this.step = step;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
    }

    @Override
    public String toString() {
        // Unlike name, contactId is printed without quotes. Step and subjects use their own
        // toString, and null fields print as null.
        return "Contact{" +
               "contactId=" + contactId +
               ", name='" + name + '\'' +
               ", step=" + step +
               ", subjects=" + subjects +
               '}';
    }
}
