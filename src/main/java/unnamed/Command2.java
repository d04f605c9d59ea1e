package unnamed;

public interface Command2 extends Action {
    void execute();
}
