<?xml version="1.0" encoding="UTF-8"?>
<!-- Staging: merges the components' DomainPlugInsConfig.xml and StylePlugInsConfig.xml files (see merge-common.xsl). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:import href="merge-common.xsl"/>
  <xsl:param name="highest-first" select="false()"/>
  <xsl:param name="root-name" select="'PLUG_INS'"/>
</xsl:stylesheet>
