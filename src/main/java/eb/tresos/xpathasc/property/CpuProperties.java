package eb.tresos.xpathasc.property;

import dreisoft.tresos.lib2.api.log.APIInvalidOperationException;

import eb.tresos.xpathasc.adapter.IScalarPropertyRepository;

/**
 * The properties of the ECU's CPU.
 */
public class CpuProperties {
	public enum Endianness {
		LITTLE_ENDIAN, BIG_ENDIAN
	}

	/**
	 * @return the value of Cpu.Endianness
	 * @throws APIInvalidOperationException MANDATORY_PROPERTY_NOT_FOUND where it is absent
	 */
	public Endianness getEndianness(IScalarPropertyRepository repository) throws APIInvalidOperationException {
		return Endianness.valueOf(repository.getMandatoryProperty("Cpu.Endianness"));
	}
}
