package standins;

import com.ghgande.j2mod.modbus.procimg.SimpleDigitalOut;
import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;

import java.net.InetAddress;

/**
 * Stand-in for a Modbus TCP device (ClassServerModbus) on localhost: a j2mod TCP slave for one
 * unit ID with 100 coils and 100 holding registers (addresses 0 to 99, all 0 at the start).
 * j2mod answers the reads and writes (function codes 1, 3, 5, 6, 15, 16).
 * Start: mvn -q compile exec:java -Dexec.mainClass=standins.ModbusStandIn -Dexec.args="PORT UNIT_ID"
 */
public class ModbusStandIn {
    public final SimpleProcessImage image;
    private final ModbusSlave slave;

    public ModbusStandIn(int port, int unitID) throws Exception {
        image = new SimpleProcessImage(unitID);
        for (int i = 0; i < 100; i++) {
            image.addDigitalOut(new SimpleDigitalOut(false));
            image.addRegister(new SimpleRegister(0));
        }
        slave = ModbusSlaveFactory.createTCPSlave(InetAddress.getByName("127.0.0.1"), port, 5, false);
        slave.addProcessImage(unitID, image);
        slave.open();
    }

    public void close() {
        ModbusSlaveFactory.close(slave);
    }

    public static void main(String[] args) throws Exception {
        new ModbusStandIn(Integer.parseInt(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 1);
        System.out.println("Modbus TCP stand-in on 127.0.0.1:" + args[0]);
        Thread.currentThread().join();
    }
}
