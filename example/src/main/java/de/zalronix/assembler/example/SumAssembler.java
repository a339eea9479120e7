package de.zalronix.assembler.example;

import de.zalronix.assembler.api.AsmWorkplace;
import de.zalronix.assembler.api.Assembler;
import de.zalronix.assembler.api.jobs.AssemblerJob;

/**
 * Example assembler: adds up the numeric properties of its job, stores the sum in the job storage
 * under "sum" and prints it.
 */
public class SumAssembler implements Assembler {

    public static final String name = "ExampleSum";

    @Override
    public String getUniqueAssemblerName() {
        return name;
    }

    @Override
    public void execute(AsmWorkplace workplace, AssemblerJob job) {
        double sum = 0;
        for (String key : job.keys()) {
            // Every property is read as a number: "a=1", "b=2.5" give 3.5, and a job with no
            // properties stores 0.0.
            sum += job.getDouble(key);
        }
        workplace.getStorage().set("sum", sum);
        System.out.println("Sum of " + job.keys() + ": " + workplace.getStorage().getDouble("sum"));
    }
}
