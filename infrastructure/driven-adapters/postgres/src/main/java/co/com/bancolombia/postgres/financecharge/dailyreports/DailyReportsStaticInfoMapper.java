/*
 * Declares the two-way conversion between this table row class and the domain
 * DailyReportsStaticInfo, with componentModel spring so the implementation is injectable as a
 * Spring bean.
 */
package co.com.bancolombia.postgres.financecharge.dailyreports;

import co.com.bancolombia.model.financecharge.dailyreports.DailyReportsStaticInfo;

import org.mapstruct.Mapper;

@Mapper( componentModel = "spring" )
public interface DailyReportsStaticInfoMapper {

	DailyReportsStaticInfo toEntity(DailyReportsStaticInfoData dailyReportsStaticData);
	
	DailyReportsStaticInfoData toData(DailyReportsStaticInfo dailyReportsStatic);
	
}
